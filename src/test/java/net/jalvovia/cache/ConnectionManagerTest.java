package net.jalvovia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.HttpHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final File out = new File(app.getCacheDir(), "out");

    /** A file sink that also records what the task reports. */
    static class Recorder extends CallbackAdapter {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onStatus(int statusCode, int length, int progress, String url) {
            events.add("status " + statusCode);
            super.onStatus(statusCode, length, progress, url);
        }

        @Override
        public void onData(byte[] buffer, int length) {
            events.add("data " + length);
            super.onData(buffer, length);
        }

        @Override
        public void onComplete() {
            events.add("complete");
            super.onComplete();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            events.add("error " + errorCode + " " + errorMessage);
            super.onError(errorCode, errorMessage);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fetchesIntoFileWithGetAndPost() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setBody("ok"));
        Recorder sink = new Recorder();
        sink.configure(out.getPath(), true);
        ConnectionManager manager = new ConnectionManager(app);

        TransferTask t = manager.createTask("Bearer k", server.url("/a").toString(), Map.of("X-A", "1"), sink, null, 0);
        t.finish();
        assertEquals("hello", read(out));
        assertTrue(t.isDone());
        assertEquals(5, t.getProgress());
        assertEquals(List.of("status 200", "data 5", "complete"), sink.events);
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("Bearer k", get.getHeader("Authorization"));
        assertEquals("1", get.getHeader("X-A"));

        // a body stream of size bytes goes out as a POST; the file is written anew
        byte[] body = "name=x&more".getBytes(StandardCharsets.UTF_8);
        TransferTask post = manager.createTask("", server.url("/p").toString(), Map.of(),
                sink, new ByteArrayInputStream(body), 6);
        post.finish();
        assertEquals("ok", read(out));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("name=x", sent.getBody().readUtf8());
        assertNull(sent.getHeader("Authorization"));
    }

    @Test
    public void errorReplyAndRefusedConnectionReachTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody("old"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        Recorder sink = new Recorder();
        sink.configure(out.getPath(), true);
        ConnectionManager manager = new ConnectionManager(app);
        manager.createTask("", server.url("/old").toString(), Map.of(), sink, null, 0).finish();
        assertTrue(out.exists());

        sink.events.clear();
        TransferTask t = manager.createTask("", server.url("/gone").toString(), Map.of(), sink, null, 0);
        t.finish();
        assertTrue(t.isDone());
        assertEquals(List.of("status 404", "error 404 Client Error"), sink.events);
        assertFalse(out.exists());

        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        sink.events.clear();
        manager.createTask("", "http://127.0.0.1:" + port + "/", Map.of(), sink, null, 0).finish();
        assertEquals(1, sink.events.size());
        assertTrue(sink.events.get(0), sink.events.get(0).startsWith("error -1 java.net.ConnectException"));
    }

    @Test
    public void workerThreadsRunQueuedTasks() throws Exception {
        server.enqueue(new MockResponse().setBody("threaded"));
        CallbackAdapter sink = new CallbackAdapter();
        sink.configure(out.getPath(), true);
        ConnectionManager manager = new ConnectionManager(app, 2);
        manager.open();
        try {
            TransferTask t = manager.createTask("", server.url("/t").toString(), Map.of(), sink, null, 0);
            for (int i = 0; i < 200 && !t.isDone(); i++) Thread.sleep(50);
            assertTrue(t.isDone());
            assertEquals("threaded", read(out));
        } finally {
            manager.close();
        }
    }

    @Test
    public void queueBookkeeping() {
        ConnectionManager manager = new ConnectionManager(app);
        TransferTask a1 = manager.createTask("", "http://a.test/1", Map.of(), null, null, 0);
        TransferTask b = manager.createTask("", "http://b.test:8080/", Map.of(), null, null, 0);
        TransferTask a2 = manager.createTask("", "http://A.test:80/2", Map.of(), null, null, 0);
        HttpHost hostB = new HttpHost("b.test", 8080, "http");
        assertTrue(manager.hasRequest(hostB));
        assertFalse(manager.hasRequest(new HttpHost("b.test", 80, "http")));
        assertSame(b, manager.findRequest(hostB).task);
        assertFalse(manager.hasRequest(hostB));

        CachedRequest first = manager.getRequest();
        assertSame(a1, first.task);
        manager.addRequest(manager.getRequest());
        manager.insertRequest(first, true);
        assertSame(first, manager.findRequest(new HttpHost("a.test", 80, "http")));
        manager.insertRequest(first, true);

        // a cancelled task leaves the queue and never runs
        TransferTask c = manager.createTask("", "http://c.test/", Map.of(), new Recorder(), null, 0);
        c.cancel();
        c.finish();
        assertTrue(c.isDone());
        assertFalse(manager.hasRequest(new HttpHost("c.test", 80, "http")));

        manager.clearCache();
        assertNull(manager.getRequest());
        assertTrue(a1.isDone());
        assertTrue(a2.isDone());
        assertFalse(b.isDone());
    }

    @Test
    public void basicAndDigestAuthorization() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        ConnectionManager manager = new ConnectionManager(app);

        TransferTask basic = manager.createTask("", server.url("/b").toString(), Map.of(), null, null, 0);
        basic.report(false, "user", "pass");
        basic.finish();
        assertEquals("Basic dXNlcjpwYXNz", server.takeRequest().getHeader("Authorization"));

        TransferTask digest = manager.createTask("", server.url("/d?q=1").toString(), Map.of(), null, null, 0);
        digest.recordEvent(false, "u", "p", "realm", "nonce", "auth", "MD5", "op");
        digest.finish();
        String header = server.takeRequest().getHeader("Authorization");
        Matcher m = Pattern.compile("Digest username=\"u\", realm=\"realm\", nonce=\"nonce\", uri=\"/d\\?q=1\", "
                + "response=\"(\\w+)\", qop=auth, nc=00000001, cnonce=\"(\\w+)\", algorithm=MD5, opaque=\"op\"").matcher(header);
        assertTrue(header, m.matches());
        String expected = md5(md5("u:realm:p") + ":nonce:00000001:" + m.group(2) + ":auth:" + md5("GET:/d?q=1"));
        assertEquals(expected, m.group(1));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
