package net.jalvovia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.ResponseCache;
import java.net.URI;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassThroughCache.class)
public class HttpResponseCacheTest {
    @After
    public void tearDown() {
        // the default ResponseCache is JVM-wide
        HttpResponseCache installed = HttpResponseCache.getInstalled();
        if (installed != null) installed.close();
    }

    @Test
    public void installGetAndClose() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http");
        HttpResponseCache cache = HttpResponseCache.install(dir, 1 << 20);
        assertSame(cache, HttpResponseCache.getInstalled());
        assertSame(cache, ResponseCache.getDefault());
        assertEquals(1 << 20, cache.maxSize());
        assertNull(cache.get(URI.create("http://127.0.0.1:1/none"), "GET", Collections.emptyMap()));
        assertEquals(0, cache.getWriteSuccessCount());
        assertSame(cache, HttpResponseCache.install(dir, 1 << 20));

        // another size replaces the installed cache
        HttpResponseCache bigger = HttpResponseCache.install(dir, 2 << 20);
        assertNotSame(cache, bigger);
        assertSame(bigger, HttpResponseCache.getInstalled());
        bigger.close();
        assertNull(HttpResponseCache.getInstalled());
        assertNull(ResponseCache.getDefault());
    }
}
