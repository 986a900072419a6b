package net.jalvovia.cache;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpHost;

import net.jalvovia.media.MediaType2;

public class ConnectionManager implements RequestHolder {

    public ConnectionManager(Context applicationContext) { throw new RuntimeException("Stub!"); }

    public synchronized void open() { throw new RuntimeException("Stub!"); }

    public synchronized void close() { throw new RuntimeException("Stub!"); }

    public HttpHost getProxyHost() { throw new RuntimeException("Stub!"); }

    public void clearCache() { throw new RuntimeException("Stub!"); }

    public void start() { throw new RuntimeException("Stub!"); }

    public void stop() { throw new RuntimeException("Stub!"); }

    @Override
    public synchronized CachedRequest getRequest() { throw new RuntimeException("Stub!"); }

    public ConnectionManager(Context applicationContext, int maxConcurrentConnections) { throw new RuntimeException("Stub!"); }

    public TransferTask createTask(String auth, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) { throw new RuntimeException("Stub!"); }

    public TransferTask createMediaTask(String auth, net.jalvovia.media.MediaType2 extension, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) { throw new RuntimeException("Stub!"); }

    public TransferTask createTypedTask(String auth, MediaType2 media, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) { throw new RuntimeException("Stub!"); }

    @Override
    public synchronized boolean hasRequest(HttpHost host) { throw new RuntimeException("Stub!"); }

    @Override
    public synchronized CachedRequest findRequest(HttpHost host) { throw new RuntimeException("Stub!"); }

    @Override
    public void addRequest(CachedRequest cachedRequest) { throw new RuntimeException("Stub!"); }

    protected synchronized void insertRequest(CachedRequest cachedRequest, boolean immediately) { throw new RuntimeException("Stub!"); }
}
