/*
 * Adds a fixed set of client headers, plus the session's token and user id, to every outgoing
 * OkHttp request. It also rejects repeat calls to a guarded URL list. Each guarded URL's last
 * accepted time is kept in a per-instance map, and a call that comes within 500 ms of that time is
 * cancelled before any headers are built.
 */
package com.melletro.njk.net.interceptor;

import android.text.TextUtils;

import com.normeno.lib.util.AppUtils;
import com.melletro.njk.MYApplication;
import com.melletro.njk.support.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Keyed by the full URL string; holds the time of the last call that was allowed through, not
     * the last attempt.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();

    /**
     * Matched by exact string equality, so a guarded path with a query string or a different base
     * URL is not throttled.
     */
    private List<String> guardedUrls = new ArrayList<>();

    public HeaderInterceptor(String baseUrl) {
        //需要时间防护的接口
        guardedUrls.add(baseUrl + "/patient/inquiryorder/getWaitingDetail");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String url = oldRequest.url().toString();
        if (guardedUrls.contains(url)) {
            long nowTime = System.currentTimeMillis();
            // A URL with no entry counts as time 0, so the first call to it always passes.
            long lastTime = lastRequestTimes.get(url) == null ? 0 : lastRequestTimes.get(url);
            long delt = nowTime - lastTime;
            // Example: if a call was accepted at t=1000 and another arrives at t=1300, delt is
            // 300, so the second call is cancelled. The stored time stays 1000, so the window is
            // measured from the accepted call.
            if (delt < 500) {
                chain.call().cancel();
                throw new IOException("Canceled");
            } else {
                lastRequestTimes.put(url, nowTime);
            }
        }
        // Rebuilds the URL with its own scheme and host, so the request URL comes out unchanged.
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                .newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());

        // Both values are read per request, so a login or logout takes effect on the next call;
        // getUserInfo() is dereferenced without a null check.
        String token = SessionManager.getInstance().getUserInfo().getToken();
        String userId = SessionManager.getInstance().getUserInfo().getUserId();
        // 新的请求
        Request newRequest = oldRequest.newBuilder()
                .addHeader("Accept-Encoding", "")
                .addHeader("client", "android")
                .addHeader("appType", "4")
                .addHeader("userType", "GROUPUSER")
                .addHeader("appName", "")
                .addHeader("token", TextUtils.isEmpty(token) ? "" : token)
                .addHeader("appVersion", AppUtils.getVersionName(MYApplication.getContext()))
                .addHeader("appver", AppUtils.getVersionName(MYApplication.getContext()))
                .addHeader("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addHeader("clientSource", "1")
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder.build())
                .build();

        return chain.proceed(newRequest);
    }
}
