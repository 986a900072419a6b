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
    private android.net.http.HttpResponseCache delegate;

    HttpResponseCache() { }

    public static synchronized HttpResponseCache install(
            File directory, long maxSize) throws IOException {
        ResponseCache installed = ResponseCache.getDefault();
        if (installed instanceof HttpResponseCache) {
            HttpResponseCache cache = (HttpResponseCache) installed;
            if (cache.delegate.getCacheHolder().isEquivalent(directory, maxSize)) return cache;
            cache.close();
        }
        HttpResponseCache cache = new HttpResponseCache();
        cache.delegate = android.net.http.HttpResponseCache.install(directory, maxSize);
        ResponseCache.setDefault(cache);
        return cache;
    }

    public static HttpResponseCache getInstalled() {
        ResponseCache installed = ResponseCache.getDefault();
        return installed instanceof HttpResponseCache ? (HttpResponseCache) installed : null;
    }

    public void flush() throws IOException {
        delegate.flush();
    }

    public void close() {
        if (ResponseCache.getDefault() == this) ResponseCache.setDefault(null);
        try {
            delegate.close();
        } catch (IOException ignored) {
        }
    }

    public int getWriteAbortCount() {
        return delegate.getCacheHolder().getCache().getWriteAbortCount();
    }

    public int getWriteSuccessCount() {
        return delegate.getCacheHolder().getCache().getWriteSuccessCount();
    }

    public int getHitCount() {
        return delegate.getHitCount();
    }

    public long size() {
        return delegate.size();
    }

    @Override
    public CacheResponse get(URI uri, String requestMethod,
            Map<String, List<String>> requestHeaders) throws IOException {
        return delegate.get(uri, requestMethod, requestHeaders);
    }

    public long maxSize() {
        return delegate.maxSize();
    }

    @Override
    public CacheRequest put(URI uri, URLConnection urlConnection) throws IOException {
        return delegate.put(uri, urlConnection);
    }

    public void delete() throws IOException {
        if (ResponseCache.getDefault() == this) ResponseCache.setDefault(null);
        delegate.delete();
    }
}
