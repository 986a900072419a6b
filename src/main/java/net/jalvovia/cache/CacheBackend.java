package net.jalvovia.cache;

import android.content.Context;

import org.apache.http.HttpHost;

public class CacheBackend {
    protected CacheBackend(Context context, HttpHost host, RequestHolder holder) { }
}
