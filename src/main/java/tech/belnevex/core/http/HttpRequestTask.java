/*
 * Runs one request off the main thread and delivers the outcome to a HttpResultCallback on the
 * main thread. doInBackground picks the route: loopback URLs go through Engine.resourceApi when
 * MADConfig.usePortService is false, and everything else goes through HttpURLConnection. Both
 * routes fill a ResponseBean with a code, a body shaped by returnType (String, Bitmap, or byte[]
 * for any other value) and, on failure, a Throwable. onPostExecute then calls onResponse for code
 * 200 and onException otherwise. An AsyncTask runs only once, so a new task is needed for each
 * request.
 */
package tech.belnevex.core.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADConfig;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.LocalHostnameVerifier;

import worker.ApiResponse;

/**
 * 异步线程请求网络
 */
public class HttpRequestTask extends AsyncTask<Request, Void, ResponseBean> {
    private static final String TAG = "MADP HTTP";
    /**
     * May be null; onPostExecute then drops the result.
     */
    private HttpResultCallback resultCallback;

    public HttpRequestTask(HttpResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 将InputStream数据读取为byte[]
     */
    private byte[] readInputStreamAsBytes(InputStream inputStream) throws IOException {
        // A null stream yields null, which the byte[] branch passes on as the response body.
        if (null == inputStream)
            return null;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        // Reads in 2048-byte chunks until read returns -1, so the whole body is held in memory.
        byte[] buffer = new byte[2048];
        int len = -1;

        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.flush();

        byte[] bytes = outStream.toByteArray();

        return bytes;
    }

    /**
     * 表单参数编码为 name=value&name=value
     */
    private static String formBody(Map<String, String> param) {
        // Pairs follow the map's iteration order, and keys and values are percent-encoded, so
        // {"q": "a&b"} becomes q=a%26b; the separator goes only before the second and later pairs.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> kv : param.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(Uri.encode(kv.getKey())).append('=').append(Uri.encode(kv.getValue()));
        }
        return body.toString();
    }

    /**
     * 通过 Engine 的本地接口完成请求
     */
    private ResponseBean requestNative(Request... requests) {
        ResponseBean result = new ResponseBean();
        // -90 marks a call with no request and is returned before any header work.
        if (requests == null || requests.length == 0) {
            result.setCode(-90);
            result.setThrowable(new Throwable("params can not be empty"));
            return result;
        }
        Request request = requests[0];
        String url = request.url;
        MADPLogger.d(TAG, "request by api url = " + url);
        String method = request.method;
        String returnType = request.returnType;
        String jsonParamStr = "";
        // Copied so the Content-Type and token added below leave the shared public header map
        // unchanged.
        Map<String, String> requestHeaders = new HashMap<>(request.headers);
        if (request instanceof JsonRequest) {
            requestHeaders.put("Content-Type", "application/json; charset=UTF-8");
            jsonParamStr = ((JsonRequest) request).param;
        }

        if (request instanceof FormRequest) {
            requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");

            Map<String, String> param = ((FormRequest) request).param;
            jsonParamStr = param != null ? formBody(param) : "";
        }
        // Put last, so it replaces any public header of the same name.
        requestHeaders.put("X-AuthToken-Local", Engine.getAuthToken());
        // Engine takes all headers as one JSON object string.
        String header = JSON.toJSONString(requestHeaders);

        try {
            ApiResponse responseBody = Engine.resourceApi(url, method, jsonParamStr, header, true);

            // An empty code from Engine counts as 200, and a code that fails to parse also stays
            // 200 after the exception is printed: "404" becomes 404, while "abc" stays 200.
            int code = 200;
            if (!TextUtils.isEmpty(responseBody.getCode())) {
                try {
                    code = Integer.parseInt(responseBody.getCode());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            result.setCode(code);

            if (code == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(returnType)
                        && returnType.equals(String.class.getName())) {
                    // Bytes become a String in the platform default charset; a missing body on the
                    // String or Bitmap path turns the result into -100 even though the reply code
                    // was 200.
                    if (responseBody.getBody() != null) {
                        String resultString = new String(responseBody.getBody());
                        result.setResponseBody(resultString);
                        MADPLogger.d(TAG, "request end result ----" + resultString);
                    } else {
                        result.setCode(-100);
                        result.setThrowable(new Throwable("body is null"));
                    }
                } else if (!TextUtils.isEmpty(returnType)
                        && returnType.equals(Bitmap.class.getName())) {
                    if (responseBody.getBody() != null) {
                        // decodeByteArray gives null for bytes that are not an image, and the code
                        // stays 200.
                        Bitmap resultBitmap = BitmapFactory.decodeByteArray(responseBody.getBody(), 0, responseBody.getBody().length);
                        result.setResponseBody(resultBitmap);
                        MADPLogger.d(TAG, "request end result ----bitmap object:" + resultBitmap);
                    } else {
                        result.setCode(-100);
                        result.setThrowable(new Throwable("body is null"));
                    }
                } else {
                    // Any other returnType, Byte included, passes the raw byte[] through; it may
                    // be null without changing the 200 code.
                    result.setResponseBody(responseBody.getBody());
                    MADPLogger.d(TAG, "request end result ----bytes object:" + responseBody.getBody() + " length=" + (responseBody.getBody() != null ? responseBody.getBody().length : null));
                }
            } else {
                // Non-200 codes keep their value and get a generic throwable.
                result.setThrowable(new Throwable("network issue"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            result.setCode(-100);
            // The code becomes -100, with the exception's cause reported when present and a
            // generic throwable otherwise.
            result.setThrowable(e.getCause() == null ? new Throwable("unknown network error") : e.getCause());
        }
        // Cancellation is checked only after the call has finished, and it overrides any earlier
        // code with -101.
        if (isCancelled()) {
            result.setCode(-101);
            result.setThrowable(new Throwable("task is cancelled"));
            return result;
        }

        return result;
    }

    /**
     * 实际的网络请求操作
     */
    private ResponseBean requestNetWork(Request... requests) {
        ResponseBean result = new ResponseBean();
        if (requests == null || requests.length == 0) {
            result.setCode(-90);
            result.setThrowable(new Throwable("params can not be empty"));
            return result;
        }
        Request request = requests[0];
        String url = request.url;
        MADPLogger.d(TAG, "request by requestNetWork url = " + url);
        String method = request.method;
        String returnType = request.returnType;
        Map<String, String> headers = request.headers;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)
                    new URL(url).openConnection();

            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Five seconds to connect and fifteen seconds per read; a timeout throws and ends up
            // as code -100.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(15 * 1000);

            // add request headers
            if (headers != null) {
                // Public headers are applied first, so the token and Content-Type set below
                // replace entries of the same name.
                for (Map.Entry<String, String> kv : headers.entrySet()) {
                    connection.setRequestProperty(kv.getKey(), kv.getValue());
                }
            }
            if (url != null && "127.0.0.1".equals(connection.getURL().getHost())) {
                try {
                    LocalHostnameVerifier.acceptOnlyLocalHost(connection);
                    connection.setRequestProperty("X-AuthToken-Local", Engine.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String jsonParamStr = null;
            if (request instanceof JsonRequest) {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                jsonParamStr = ((JsonRequest) request).param;
            }

            if (request instanceof FormRequest) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                Map<String, String> mapParam = ((FormRequest) request).param;
                jsonParamStr = mapParam != null ? formBody(mapParam) : null;
            }
            // Written only when non-empty, in the platform default charset, with Content-Length as
            // the byte count, so {"a":1} sends Content-Length 7.
            if (!TextUtils.isEmpty(jsonParamStr)) {
                byte[] postData = jsonParamStr.getBytes();
                connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(postData);
                outputStream.flush();
                outputStream.close();
            }
            MADPLogger.d(TAG, "request end url ----" + url);
            MADPLogger.d(TAG, "request end method ----" + method);
            // Reading the code sends the request; any code other than 200, including other 2xx
            // codes such as 201, takes the failure branch.
            int code = connection.getResponseCode();
            result.setCode(code);

            if (code == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(returnType)
                        && returnType.equals(String.class.getName())) {
                    InputStream is = connection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);

                    StringBuilder resultBuilder = new StringBuilder();

                    String line = null;
                    // readLine drops line terminators, so a body with the lines a and b arrives as
                    // ab.
                    while ((line = br.readLine()) != null) {
                        resultBuilder.append(line);
                    }

                    br.close();
                    isr.close();
                    is.close();

                    connection.disconnect();
                    String resultString = resultBuilder.toString();

                    result.setResponseBody(resultString);
                    MADPLogger.d(TAG, "request end result ----" + resultString);
                } else if (!TextUtils.isEmpty(returnType)
                        && returnType.equals(Bitmap.class.getName())) {
                    InputStream is = connection.getInputStream();
                    Bitmap resultBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    connection.disconnect();

                    result.setResponseBody(resultBitmap);
                    MADPLogger.d(TAG, "request end result ----bitmap object:" + resultBitmap);
                } else {
                    InputStream inputStream = connection.getInputStream();

                    byte[] bytes = readInputStreamAsBytes(inputStream);
                    inputStream.close();
                    connection.disconnect();

                    result.setResponseBody(bytes);
                    MADPLogger.d(TAG, "request end result ----bytes object:" + bytes + " length=" + (bytes != null ? bytes.length : null));
                }
            } else {
                result.setThrowable(new Throwable("network issue"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            result.setCode(-100);
            result.setThrowable(e.getCause() == null ? new Throwable("unknown network error") : e.getCause());
        }
        // Same cancellation rule as the Engine route.
        if (isCancelled()) {
            result.setCode(-101);
            result.setThrowable(new Throwable("task is cancelled"));
            return result;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * @param requests 请求参数
     * @return 请求获取的结果
     */
    @Override
    protected ResponseBean doInBackground(Request... requests) {
        String url = null;
        if (requests[0] != null) {
            url = requests[0].url;
        }
        if (!MADConfig.usePortService && !TextUtils.isEmpty(url) && (url.startsWith("https://127.0.0.1") || url.startsWith("http://127.0.0.1"))) {
            return this.requestNative(requests);
        } else {
            return this.requestNetWork(requests);
        }

    }

    /**
     * 请求结果回调给callback
     */
    @Override
    protected void onPostExecute(ResponseBean result) {
        super.onPostExecute(result);

        int code = result.getCode();

        // Only exactly 200 counts as success; the negative local codes and all other server codes
        // go to onException.
        if (code == HttpURLConnection.HTTP_OK) {
            // 请求成功
            if (resultCallback != null && !isCancelled()) {
                resultCallback.onResponse(result.getResponseBody());
            }
        } else {
            if (resultCallback != null && !isCancelled()) {
                resultCallback.onException(code, result.getThrowable());
            }
        }
    }
}
