package net.jalvovia.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Example: the host's part of using net.jalvovia.cache. Fetches a page from a local web server into a file through
 * the request queue, then installs the HTTP response cache. Run: mvn -B -q test -Dtest=CacheExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassThroughCache.class)
public class CacheExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("<html>hello from the queue</html>"));
        web.start();
        String url = web.url("/page.html").toString();
        Context context = RuntimeEnvironment.getApplication();

        ConnectionManager manager = new ConnectionManager(context.getApplicationContext());
        CallbackAdapter sink = new CallbackAdapter() {
            @Override
            public void onStatus(int statusCode, int length, int progress, String url) {
                Log.i("cache", "status " + statusCode + ", length " + length + " for " + url);
                super.onStatus(statusCode, length, progress, url);
            }

            @Override
            public void onData(byte[] buffer, int length) {
                Log.i("cache", "data " + length + " bytes");
                super.onData(buffer, length);
            }

            @Override
            public void onComplete() {
                Log.i("cache", "complete");
                super.onComplete();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.i("cache", "error " + errorCode + ": " + errorMessage);
                super.onError(errorCode, errorMessage);
            }
        };
        File page = new File(context.getCacheDir(), "page.html");
        sink.configure(page.getPath(), true);
        TransferTask task = manager.createTask("", url, new HashMap<String, String>(), sink, null, 0);
        task.finish();                       // runs it here and returns when the file is written
        Log.i("cache", "file " + page.getName() + ": " + new String(Files.readAllBytes(page.toPath()), "UTF-8"));

        HttpResponseCache cache = HttpResponseCache.install(new File(context.getCacheDir(), "http"), 10L << 20);
        Log.i("cache", "max " + cache.maxSize() + ", written " + cache.getWriteSuccessCount());
        cache.close();
        web.shutdown();
    }
}
