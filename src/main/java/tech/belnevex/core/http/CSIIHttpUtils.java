/*
 * Builds HTTP requests from one shared instance and hands each to a new HttpRequestTask run on the
 * AsyncTask thread pool, returning the started task. Every request method fills url, method, the
 * common header map and a returnType class name. GETs use a plain Request, JSON-string posts use
 * JsonRequest and map posts use FormRequest. The header methods edit the one map that every later
 * request points to, so headers should be in place before requests start. The callback then
 * receives a String, Bitmap or byte[] chosen by returnType.
 */
package tech.belnevex.core.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.utils.MADPLogger;

public class CSIIHttpUtils {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one header map.
     */
    private final static CSIIHttpUtils ourInstance = new CSIIHttpUtils();

    public static CSIIHttpUtils getInstance() {
        return ourInstance;
    }

    /**
     * Each request stores a reference to this same map, not a copy, so a change made before a task
     * reads its headers also reaches that task.
     */
    private Map<String, String> publicHeaders;

    private CSIIHttpUtils() {
        publicHeaders = new HashMap<>();
    }

    /**
     * A name that is already present has its value replaced, as with any HashMap put.
     */
    public void addPublicHeader(@NonNull String name, @NonNull String value) {
        this.publicHeaders.put(name, value);
    }

    public void addPublicHeaders(@NonNull Map<String, String> headers) {
        this.publicHeaders.putAll(headers);
    }

    /**
     * Empties the map in place, so tasks that hold it but have not yet read it send no common
     * headers.
     */
    public void clearPublicHeader() {
        this.publicHeaders.clear();
    }

    /**
     * Removing a name that is absent leaves the map unchanged.
     */
    public void removeHeader(@NonNull String name) {
        this.publicHeaders.remove(name);
    }

    /**
     * With returnType String, the task joins the response lines into one String and passes it to
     * onResponse.
     */
    public HttpRequestTask requestGetString(@NonNull String url, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request get string start url ----" + url);
        HttpRequestTask task = null;
        Request request = new Request();
        request.url = url;
        request.method = Request.GET;
        request.headers = this.publicHeaders;
        request.returnType = String.class.getName();
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * Byte works only as a marker: any returnType other than String or Bitmap makes the task
     * deliver the raw body as byte[].
     */
    public HttpRequestTask requestGetByte(@NonNull String url, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request get byte start url ----" + url);
        HttpRequestTask task = null;
        Request request = new Request();
        request.url = url;
        request.method = Request.GET;
        request.headers = this.publicHeaders;
        request.returnType = Byte.class.getName();
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * The body is decoded on the background thread, so the callback receives a ready Bitmap
     * object.
     */
    public HttpRequestTask requestGetBitmap(@NonNull String url, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request get bitmap start url ----" + url);
        HttpRequestTask task = null;
        Request request = new Request();
        request.url = url;
        request.method = Request.GET;
        request.headers = this.publicHeaders;
        request.returnType = Bitmap.class.getName();
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }


    /**
     * A String parameter selects JSON posting with Content-Type application/json, while the Map
     * overload below goes through FormRequest; an empty or null jsonParam means no body is written
     * on the HttpURLConnection path.
     */
    public HttpRequestTask requestPostString(@NonNull String url, String jsonParam, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start jsonParam ----" + jsonParam);
        HttpRequestTask task = null;
        JsonRequest request = new JsonRequest();
        request.url = url;
        request.method = Request.POST;
        request.headers = this.publicHeaders;
        request.returnType = String.class.getName();
        request.param = jsonParam;
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }


    /**
     * Same JSON body handling as the String post, but the reply is decoded into a Bitmap.
     */
    public HttpRequestTask requestPostBitmap(@NonNull String url, String jsonParam, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request post bitmap start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post bitmap start jsonParam ----" + jsonParam);
        HttpRequestTask task = null;
        JsonRequest request = new JsonRequest();
        request.url = url;
        request.method = Request.POST;
        request.headers = this.publicHeaders;
        request.returnType = Bitmap.class.getName();
        request.param = jsonParam;
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * The task URL-encodes the map, so {"a": "1 2"} is sent as a=1%202 with Content-Type
     * application/x-www-form-urlencoded; a null map gives no body content.
     */
    public HttpRequestTask requestPostString(@NonNull String url, Map<String, String> mapParam, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start mapParam ----" + mapParam);
        HttpRequestTask task = null;
        FormRequest request = new FormRequest();
        request.url = url;
        request.method = Request.POST;
        request.headers = this.publicHeaders;
        request.returnType = String.class.getName();
        request.param = mapParam;
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * Form body built as above, with the reply decoded into a Bitmap.
     */
    public HttpRequestTask requestPostBitmap(@NonNull String url, Map<String, String> mapParam, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request post bitmap start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post bitmap start mapParam ----" + mapParam);
        HttpRequestTask task = null;
        FormRequest request = new FormRequest();
        request.url = url;
        request.method = Request.POST;
        request.headers = this.publicHeaders;
        request.returnType = Bitmap.class.getName();
        request.param = mapParam;
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }

    /**
     * Replaces the contents of the existing map instead of storing the given one, so requests
     * already holding the shared map see the new headers and the caller's map is not kept.
     */
    public void setPublicHeaders(@NonNull Map<String, String> headers) {
        this.publicHeaders.clear();
        this.publicHeaders.putAll(headers);
    }

    /**
     * param 未被使用
     */
    public HttpRequestTask requestGetByte(@NonNull String url, String param, HttpResultCallback resultCallback) {
        MADPLogger.d("MADP HTTP", "request get byte start url ----" + url);
        HttpRequestTask task = null;
        Request request = new Request();
        request.url = url;
        request.method = Request.GET;
        request.headers = this.publicHeaders;
        request.returnType = Byte.class.getName();
        task = new HttpRequestTask(resultCallback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        return task;
    }


}
