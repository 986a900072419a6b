package com.melletro.njk;

import com.melletro.njk.bean.UserInfoBean;
import com.melletro.njk.net.RetrofitClient;
import com.melletro.njk.support.ChatHelper;
import com.melletro.njk.support.SessionManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test set-up of the chat part: loopback server reached by swapping RetrofitClient's OkHttpClient, trampoline io, a fresh session. */
public class ChatTestEnv {
    public final MockWebServer server = new MockWebServer();
    /** Answers by path (without query); unknown paths get an empty success. */
    public final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private OkHttpClient original;

    public static MockResponse ok(String resultJson) {
        return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"result\":" + resultJson + "}");
    }

    public static final String INQUIRY = "{\"patientName\":\"张三\",\"patientSex\":2,\"patientAge\":\"30\",\"physicianName\":\"李医生\","
            + "\"inquiryStatus\":0,\"prescriptionGuid\":\"RX1\",\"lastDiagnosis\":\"{\\\"diagnosis\\\":\\\"感冒|咳嗽\\\",\\\"mainSuit\\\":\\\"头痛\\\","
            + "\\\"prescriptionDetail\\\":[{\\\"productName\\\":\\\"药A\\\",\\\"quantity\\\":\\\"2\\\"}]}\"}";

    public void start(UserInfoBean user) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : ok("{}");
            }
        });
        server.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        for (String name : new String[]{"instance", "userInfo", "drugStore"}) {
            setStatic(SessionManager.class, name, null);
        }
        SessionManager.getInstance().setUserInfo(user);
        ChatHelper.logout();
        original = RetrofitClient.getHttpClient();
        HttpUrl base = server.url("/");
        setStatic(RetrofitClient.class, "httpClient", original.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build())
                        .build()))
                .build());
    }

    public static UserInfoBean user() {
        UserInfoBean user = new UserInfoBean();
        user.setToken("t1");
        user.setUserId("u1");
        user.setEaseMoUserId("pat1");
        return user;
    }

    public RecordedRequest take() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    public void stop() throws Exception {
        if (original != null) {
            setStatic(RetrofitClient.class, "httpClient", original);
        }
        RxJavaPlugins.reset();
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
