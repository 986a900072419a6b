package net.jalvovia.cache;

import net.jalvovia.media.MediaType;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class TransferTask {
    public static final int BUFFER_SIZE = 0x10;

    private final ConnectionManager manager;
    private final String auth;
    private final MediaType media;
    private final String href;
    private final Map<String, String> headers;
    private final InputStream stream;
    private final int size;
    private final CachedRequest request;
    private final CacheBackend backend;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean done;
    private volatile boolean cancelled;
    private volatile int progress;
    private int statusCode;
    private Map<String, String> header;
    private String authName;
    private String authValue;

    public TransferTask(ConnectionManager manager, String auth, MediaType media, String href, Map<String, String> headers, InputStream stream, int size, CachedRequest request) {
        this(manager, auth, media, href, headers, stream, size, request, null);
    }

    public void start() {
        synchronized (this) {
            if (done || running) return;
            running = true;
        }
        manager.removeRequest(request);
        ResponseListener listener = request.listener;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(href).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            if (auth != null && !auth.isEmpty()) connection.setRequestProperty(describe(false), auth);
            if (authName != null) connection.setRequestProperty(authName, authValue);
            byte[] buffer = new byte[BUFFER_SIZE * 1024];
            if (stream != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (size >= 0) connection.setFixedLengthStreamingMode(size);
                OutputStream out = connection.getOutputStream();
                int n;
                for (int left = size; left != 0; left -= n) {
                    n = stream.read(buffer, 0, left < 0 ? buffer.length : Math.min(buffer.length, left));
                    if (n == -1) break;
                    out.write(buffer, 0, n);
                }
                out.close();
            }
            int code = connection.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) responseHeaders.put(entry.getKey(), entry.getValue().get(0));
            }
            if (connection instanceof HttpsURLConnection) {
                for (Certificate certificate : ((HttpsURLConnection) connection).getServerCertificates()) {
                    if (!(certificate instanceof X509Certificate)) continue;
                    if (listener != null && !cancelled) listener.onCertificate(new CertificateInfo((X509Certificate) certificate));
                    break;
                }
            }
            if (listener != null && !cancelled) listener.onStatus(code, connection.getContentLength(), 0, href);
            if (!validate(href, code, responseHeaders)) {
                String message = connection.getResponseMessage();
                if (listener != null && !cancelled) listener.onError(code, message != null ? message : "HTTP " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                progress += n;
                if (listener != null && !cancelled) listener.onData(buffer, n);
                synchronized (this) {
                    while (paused && !cancelled) wait();
                }
            }
            in.close();
            if (listener != null && !cancelled) listener.onComplete();
        } catch (IOException | RuntimeException e) {
            if (listener != null && !cancelled) listener.onError(-1, e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (listener != null && !cancelled) listener.onError(-1, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
            synchronized (this) {
                running = false;
                done = true;
                notifyAll();
            }
        }
    }

    public void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
            notifyAll();
        }
    }

    public int getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    public void finish() {
        start();
        synchronized (this) {
            try {
                while (!done) wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void cancel() {
        cancelled = true;
        manager.removeRequest(request);
        synchronized (this) {
            done = true;
            notifyAll();
        }
    }

    public TransferTask(ConnectionManager manager, String auth, MediaType media, String href, Map<String, String> headers, InputStream stream, int size, CachedRequest request, CacheBackend backend) {
        this.manager = manager;
        this.auth = auth;
        this.media = media;
        this.href = href;
        this.headers = headers;
        this.stream = stream;
        this.size = size;
        this.request = request;
        this.backend = backend;
        request.task = this;
    }

    public static String describe(boolean proxy) {
        return proxy ? "Proxy-Authorization" : "Authorization";
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getUrl() {
        return href;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean validate(String url, int statusCode, Map<String, String> header) {
        setStatusCode(statusCode);
        this.header = header;
        return url != null && !url.isEmpty() && statusCode >= 200 && statusCode < 300;
    }

    public void report(boolean proxy, String user, String password) {
        authName = describe(proxy);
        authValue = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void recordEvent(boolean proxy, String user, String password, String realm, String nonce, String qop, String algorithm, String opaque) {
        Uri link = Uri.parse(href);
        String uri = link.getEncodedQuery() == null ? link.getEncodedPath() : link.getEncodedPath() + "?" + link.getEncodedQuery();
        String ha1 = md5(user + ":" + realm + ":" + password);
        String ha2 = md5((stream != null ? "POST" : "GET") + ":" + uri);
        boolean qopAuth = "auth".equals(qop);
        String cnonce = Long.toHexString(new SecureRandom().nextLong());
        String response = md5(ha1 + ":" + nonce + (qopAuth ? ":00000001:" + cnonce + ":auth" : "") + ":" + ha2);
        StringBuilder value = new StringBuilder("Digest username=\"").append(user)
                .append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri)
                .append("\", response=\"").append(response).append('"');
        if (qopAuth) value.append(", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append('"');
        if (algorithm != null && !algorithm.isEmpty()) value.append(", algorithm=").append(algorithm);
        if (opaque != null && !opaque.isEmpty()) value.append(", opaque=\"").append(opaque).append('"');
        authName = describe(proxy);
        authValue = value.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String joinPaths(String first, String second) {
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        return a.replaceAll("/+$", "") + "/" + b.replaceAll("^/+", "");
    }
}
