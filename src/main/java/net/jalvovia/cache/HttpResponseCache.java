package net.jalvovia.cache;

import java.io.File;
import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class HttpResponseCache extends ResponseCache {

    HttpResponseCache() { throw new RuntimeException("Stub!"); }

    public static synchronized HttpResponseCache install(
            File directory, long maxSize) throws IOException { throw new RuntimeException("Stub!"); }

    public static HttpResponseCache getInstalled() { throw new RuntimeException("Stub!"); }

    public void flush() throws IOException { throw new RuntimeException("Stub!"); }

    public void close() { throw new RuntimeException("Stub!"); }

    public int getWriteAbortCount() { throw new RuntimeException("Stub!"); }

    public int getWriteSuccessCount() { throw new RuntimeException("Stub!"); }

    public int getHitCount() { throw new RuntimeException("Stub!"); }

    public long size() { throw new RuntimeException("Stub!"); }

    @Override
    public CacheResponse get(URI uri, String requestMethod,
            Map<String, List<String>> requestHeaders) throws IOException { throw new RuntimeException("Stub!"); }

    public long maxSize() { throw new RuntimeException("Stub!"); }

    @Override
    public CacheRequest put(URI uri, URLConnection urlConnection) throws IOException { throw new RuntimeException("Stub!"); }

    public void delete() throws IOException { throw new RuntimeException("Stub!"); }
}
