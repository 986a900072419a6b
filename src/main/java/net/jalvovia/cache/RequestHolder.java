package net.jalvovia.cache;

import org.apache.http.HttpHost;

interface RequestHolder {
    CachedRequest getRequest();
    CachedRequest findRequest(HttpHost host);
    void addRequest(CachedRequest cachedRequest);
    boolean hasRequest(HttpHost host);
}
