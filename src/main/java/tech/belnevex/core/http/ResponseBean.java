/*
 * Result passed from the background step to onPostExecute. Code 200 means success with
 * responseBody set; any other code comes with throwable, and -90, -100 and -101 mark local
 * failures.
 */
package tech.belnevex.core.http;

/**
 * 网络请求后返回的结果
 */
public class ResponseBean {
    private int code;
    private Object responseBody;
    private Throwable throwable;

    public int getCode() {
        return code;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResponseBody(Object object) {
        this.responseBody = object;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
