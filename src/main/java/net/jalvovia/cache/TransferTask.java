package net.jalvovia.cache;

import net.jalvovia.media.MediaType2;

import java.io.InputStream;
import java.util.Map;

public class TransferTask {
    public static final int BUFFER_SIZE = 0x10;

    public TransferTask(ConnectionManager component, String auth, MediaType2 media, String href, Map<String, String> headers, InputStream target, int mode, CachedRequest id) { throw new RuntimeException("Stub!"); }

    public void start() { throw new RuntimeException("Stub!"); }

    public void setPaused(boolean paused) { throw new RuntimeException("Stub!"); }

    public int getProgress() { throw new RuntimeException("Stub!"); }

    public boolean isDone() { throw new RuntimeException("Stub!"); }

    public void finish() { throw new RuntimeException("Stub!"); }

    public void cancel() { throw new RuntimeException("Stub!"); }

    public TransferTask(ConnectionManager component, String auth, MediaType2 media, String href, Map<String, String> headers, InputStream target, int mode, CachedRequest id, CacheBackend format) { throw new RuntimeException("Stub!"); }

    public static String describe(boolean status) { throw new RuntimeException("Stub!"); }

    public void setRunning(boolean running) { throw new RuntimeException("Stub!"); }

    public String getUrl() { throw new RuntimeException("Stub!"); }

    public void setStatusCode(int statusCode) { throw new RuntimeException("Stub!"); }

    public boolean validate(String url, int statusCode, Map<String, String> header) { throw new RuntimeException("Stub!"); }

    public void report(boolean kind, String type, String context) { throw new RuntimeException("Stub!"); }

    public void recordEvent(boolean broadcast, String certificate, String username, String entityID, String ticket, String prefix, String infoID, String complete) { throw new RuntimeException("Stub!"); }

    public static String joinPaths(String first, String second) { throw new RuntimeException("Stub!"); }
}
