package com.lannetia.xyypayplugins;

import com.lannetia.xyypaysdk.base.SimpleHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Loopback cashier server for the pay tests and the example: answers each path with the body set for it. */
public class PayServer {
    public static final String PAYINFO = "{\"code\":\"1000\",\"result\":{\"amount\":1234,\"channels\":["
            + "{\"code\":\"aggregate_wx\",\"name\":\"微信\"},{\"code\":\"aggregate_alipay\",\"name\":\"支付宝\"}],"
            + "\"expireTime\":900,\"payNo\":\"P1\",\"subject\":\"Order\"}}";
    public static final String WX_PAYLOAD = "{\"appId\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\","
            + "\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}";

    public final Map<String, String> replies = new HashMap<>();
    public final MockWebServer server = new MockWebServer();

    public PayServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        SimpleHttpUtils.setClient(new OkHttpClient.Builder().addInterceptor(c -> c.proceed(c.request().newBuilder()
                .url(c.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build());
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** The pay reply handing out the given payLoad. */
    public static String pay(String payLoad) {
        return "{\"code\":\"1000\",\"result\":{\"expireTime\":900,\"payNo\":\"P1\",\"payLoad\":"
                + org.json.JSONObject.quote(payLoad) + "}}";
    }

    public static String payResult(boolean paid) {
        return "{\"code\":\"1000\",\"result\":" + paid + "}";
    }

    /** Next request the server got (its path and body). */
    public RecordedRequest next() throws InterruptedException {
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    public void stop() throws IOException {
        SimpleHttpUtils.setClient(new OkHttpClient());
        server.shutdown();
    }
}
