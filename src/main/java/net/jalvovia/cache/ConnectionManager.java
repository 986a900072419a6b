package net.jalvovia.cache;

import android.content.Context;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;

import net.jalvovia.media.MediaType;

public class ConnectionManager implements RequestHolder {
    private final Context context;
    private final int max;
    private final LinkedList<CachedRequest> queue = new LinkedList<>();
    private ExecutorService workers;
    private boolean stopped;

    public ConnectionManager(Context applicationContext) {
        this(applicationContext, 4);
    }

    public synchronized void open() {
        if (workers != null) return;
        workers = Executors.newFixedThreadPool(max);
        for (int i = 0; i < max; i++) workers.execute(this::work);
    }

    private void work() {
        try {
            while (true) {
                CachedRequest request;
                synchronized (this) {
                    while (queue.isEmpty() || stopped) wait();
                    request = getRequest();
                }
                request.task.start();
            }
        } catch (InterruptedException e) {
            // close() stops the workers
        }
    }

    public synchronized void close() {
        if (workers == null) return;
        workers.shutdownNow();
        workers = null;
    }

    public HttpHost getProxyHost() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) return null;
        return new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
    }

    public void clearCache() {
        CachedRequest request;
        while ((request = getRequest()) != null) request.task.cancel();
    }

    public void start() {
        synchronized (this) {
            stopped = false;
            notifyAll();
        }
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
    }

    @Override
    public synchronized CachedRequest getRequest() {
        return queue.pollFirst();
    }

    public ConnectionManager(Context applicationContext, int maxConcurrentConnections) {
        context = applicationContext.getApplicationContext();
        max = Math.max(1, maxConcurrentConnections);
    }

    public TransferTask createTask(String auth, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) {
        return createTypedTask(auth, null, href, headers, callback, stream, size);
    }

    public TransferTask createMediaTask(String auth, MediaType media, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) {
        return createTypedTask(auth, media, href, headers, callback, stream, size);
    }

    public TransferTask createTypedTask(String auth, MediaType media, String href, Map<String, String> headers, ResponseListener callback, InputStream stream, int size) {
        URL url;
        try {
            url = new URL(href);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        CachedRequest request = new CachedRequest(new HttpHost(url.getHost(), port, url.getProtocol()), callback);
        TransferTask task = new TransferTask(this, auth, media, href, headers, stream, size, request);
        addRequest(request);
        return task;
    }

    @Override
    public synchronized boolean hasRequest(HttpHost host) {
        for (CachedRequest request : queue) {
            if (request.host.equals(host)) return true;
        }
        return false;
    }

    @Override
    public synchronized CachedRequest findRequest(HttpHost host) {
        for (Iterator<CachedRequest> it = queue.iterator(); it.hasNext(); ) {
            CachedRequest request = it.next();
            if (request.host.equals(host)) {
                it.remove();
                return request;
            }
        }
        return null;
    }

    @Override
    public void addRequest(CachedRequest cachedRequest) {
        insertRequest(cachedRequest, false);
    }

    protected synchronized void insertRequest(CachedRequest cachedRequest, boolean immediately) {
        if (immediately) queue.addFirst(cachedRequest);
        else queue.addLast(cachedRequest);
        notifyAll();
    }

    synchronized boolean removeRequest(CachedRequest cachedRequest) {
        return queue.remove(cachedRequest);
    }
}
