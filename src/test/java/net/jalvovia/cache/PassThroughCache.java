package net.jalvovia.cache;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own ShadowHttpResponseCache stands in for the platform cache without a disk cache or a CacheHolder;
 * this empty shadow replaces it, so that android-all's real android.net.http.HttpResponseCache runs.
 */
@Implements(android.net.http.HttpResponseCache.class)
public class PassThroughCache {
}
