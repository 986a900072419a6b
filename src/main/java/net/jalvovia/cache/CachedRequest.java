package net.jalvovia.cache;

import org.apache.http.HttpHost;

public class CachedRequest {
    final HttpHost host;
    final ResponseListener listener;
    TransferTask task;

    CachedRequest(HttpHost host, ResponseListener listener) {
        this.host = host;
        this.listener = listener;
    }
}
