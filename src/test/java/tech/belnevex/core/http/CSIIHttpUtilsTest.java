package tech.belnevex.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tech.belnevex.core.utils.MADConfig;

@RunWith(RobolectricTestRunner.class)
public class CSIIHttpUtilsTest {
    private final MockWebServer server = new MockWebServer();
    private final CSIIHttpUtils http = CSIIHttpUtils.getInstance();

    /** Records the one answer a request gets on the main thread. */
    static class Result implements HttpResultCallback {
        Object response;
        Integer code;

        @Override
        public void onResponse(Object response) {
            this.response = response;
        }

        @Override
        public void onException(int code, Throwable throwable) {
            this.code = code;
        }

        Result await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (response == null && code == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        MADConfig.usePortService = false;
        server.shutdown();
    }

    // GET string and bytes, POST JSON, and an error status, over the network
    @Test
    public void requestsOverTheNetwork() throws Exception {
        String base = "http://localhost:" + server.getPort();
        server.enqueue(new MockResponse().setBody("hello"));
        assertEquals("hello", new Result() {{ http.requestGetString(base + "/s", this); }}.await().response);

        server.enqueue(new MockResponse().setBody("ab"));
        assertArrayEquals("ab".getBytes(), (byte[]) new Result() {{ http.requestGetByte(base + "/b", this); }}.await().response);

        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", new Result() {{ http.requestPostString(base + "/p", "{\"a\":1}", this); }}.await().response);
        server.takeRequest();
        server.takeRequest();
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("application/json; charset=UTF-8", post.getHeader("Content-Type"));
        assertEquals("{\"a\":1}", post.getBody().readUtf8());

        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals(Integer.valueOf(404), new Result() {{ http.requestGetString(base + "/none", this); }}.await().code);
    }

    // 127.0.0.1 goes through the core in-process, or over the port service with the local token header
    @Test
    public void localEngineAddress() throws Exception {
        worker.TestPages.setRunningToken("tok.en.x");
        String local = "http://127.0.0.1:" + server.getPort() + "/x";

        server.enqueue(new MockResponse().setBody("core"));
        assertEquals("core", new Result() {{ http.requestGetString(local, this); }}.await().response);
        assertEquals("tok.en.x", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-AuthToken-Local"));

        MADConfig.usePortService = true;
        server.enqueue(new MockResponse().setBody("port"));
        assertEquals("port", new Result() {{ http.requestGetString(local, this); }}.await().response);
        assertEquals("tok.en.x", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-AuthToken-Local"));
    }

    // a form POST is sent as name=value pairs joined with '&' and URL-encoded, over the network and through the core
    @Test
    public void formPostIsUrlEncoded() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        form.put("b", "x y&z");
        worker.TestPages.setRunningToken("t"); // the core is up
        for (String host : new String[]{"localhost", "127.0.0.1"}) {
            server.enqueue(new MockResponse().setBody("ok"));
            String url = "http://" + host + ":" + server.getPort() + "/f";
            assertEquals("ok", new Result() {{ http.requestPostString(url, form, this); }}.await().response);
            assertEquals("a=1&b=x%20y%26z", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        }
    }
}
