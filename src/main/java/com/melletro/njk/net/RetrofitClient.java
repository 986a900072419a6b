/*
 * Builds Retrofit service proxies over one OkHttpClient, configured at class load with a header
 * interceptor, a network interceptor, 20-second timeouts and retry on connection failure. create
 * either builds a fresh proxy on each call or, when caching is requested, keeps one proxy per
 * interface name as a soft reference. The garbage collector may then drop an idle proxy, and the
 * next call builds it again. create always uses ApiConfig.baseUrl and JsonConverterFactory.
 */
package com.melletro.njk.net;

import android.os.Build;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.normeno.lib.network.http.SslHelper;
import com.normeno.lib.network.http.converter.JsonConverterFactory;
import com.normeno.lib.network.http.interceptor.NetworkInterceptor;
import com.melletro.njk.api.ApiConfig;
import com.melletro.njk.net.interceptor.HeaderInterceptor;

public class RetrofitClient {
    /**
     * The constant mServiceCache.
     */
    private static Map<String, SoftReference> mServiceCache = new HashMap<>();
    /**
     * The constant client.
     */
    private static OkHttpClient httpClient;

    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    /**
     * Value in seconds; it is also used for the write timeout.
     */
    private static final int READ_TIMEOUT_SECONDS = 20;

    static {
        // Runs once when the class loads, so every service shares this client's connection pool,
        // interceptors and timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 安卓10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 (API 29), the socket factory from SslHelper replaces the platform
            // default.
            builder.sslSocketFactory(SslHelper.getSslSocketFactory());
        }
        // The header interceptor receives the same base address that the services use.
        httpClient = builder
                .addInterceptor(new HeaderInterceptor(ApiConfig.baseUrl))
                .addNetworkInterceptor(new NetworkInterceptor())
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 创建不缓存的服务
     */
    public static <T> T create(Class<T> tClass) {
        // No caching here: each call creates a new Retrofit instance and proxy.
        return create(tClass, false);
    }


    /**
     * Create retrofit2 api service.
     *
     * @param <T>    the type parameter
     * @param tClass the t class
     * @return the api service
     */
    public static <T> T create(Class<T> tClass, boolean cache) {

        if (!cache) {
            return buildService(tClass, ApiConfig.baseUrl, JsonConverterFactory.create());
        }

        // Keyed by fully qualified class name, giving one cached proxy per interface.
        String key = tClass.getName();

        T apiService = getCached(key, tClass);

        if (apiService == null) {
            synchronized (RetrofitClient.class) {
                // Second lookup under the lock: a thread that missed while another thread was
                // building finds the stored proxy instead of building its own.
                apiService = getCached(key, tClass);

                if (apiService == null) {
                    apiService = buildService(tClass, ApiConfig.baseUrl, JsonConverterFactory.create());
                    putCached(key, apiService);
                }
            }
        }
        return apiService;
    }

    /**
     * Build service t.
     *
     * @param <T>              the type parameter
     * @param tClass           the t class
     * @param baseUrl          the base url
     * @param converterFactory the converter factory
     * @return the t
     */
    public static <T> T buildService(Class<T> tClass, String baseUrl, Converter.Factory converterFactory) {
        // A null converter factory falls back to JsonConverterFactory. The RxJava2 adapter is what
        // allows interfaces to return Observable and Flowable.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory((converterFactory != null ? converterFactory :
                        JsonConverterFactory.create()))
                .build()
                .create(tClass);
    }

    private static <T> T getCached(String key, Class<T> tClass) {
        // Returns null when the key is absent or the soft reference has been cleared, which sends
        // create down the build path.
        SoftReference cache = mServiceCache.get(key);
        if (cache != null) {
            Object actualObj = cache.get();
            if (actualObj != null) {
                return tClass.cast(actualObj);
            }
        }
        return null;
    }

    private static void putCached(String key, Object serviceObj) {
        // A soft reference lets the collector reclaim the proxy under memory pressure; the map
        // entry remains and is replaced on the next build.
        SoftReference ref = new SoftReference(serviceObj);
        mServiceCache.put(key, ref);
    }
}
