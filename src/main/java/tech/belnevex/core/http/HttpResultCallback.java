package tech.belnevex.core.http;

/**
 * Runs on the main thread. The response is a String, Bitmap or byte[], depending on returnType.
 */
public interface HttpResultCallback {
    /**
     * 网络请求成功
     *
     * @param response 响应的内容
     */
    void onResponse(Object response);

    /**
     * 异常
     *
     * @param code
     */
    void onException(int code, Throwable throwable);
}
