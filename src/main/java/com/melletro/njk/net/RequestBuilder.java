/*
 * Collects request parameters and headers in a per-call builder and turns them into JSON bodies,
 * multipart parts or signed header maps. Both maps are TreeMaps, so Gson writes keys in
 * alphabetical order and equal inputs give the same JSON text, which is what the signature covers.
 * The usual signed flow is: putParam calls, then toRawJsonBody for the body, then
 * getSignedHeaders, which calls computeSign to put the params JSON into a data header, add client,
 * timestamp and version, and hash them through SignUtil. toFormBody follows a separate path that
 * signs through SignHelper.
 */
package com.melletro.njk.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.normeno.lib.network.http.sign.SignHelper;
import com.normeno.lib.util.AppUtils;
import com.normeno.lib.utils.StringUtils;
import com.melletro.njk.MYApplication;
import com.melletro.njk.bean.UserInfoBean;
import com.melletro.njk.support.SessionManager;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBuilder {
    public static final String emptyValue = "";

    /**
     * Serializes params and headers; serializeNulls writes nulls nested inside values as JSON null
     * instead of dropping them.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();  //定义将map转换为json的类

    public static final String CONTENT_TYPE_FORM = "Content-type:application/x-www-form-urlencoded;charset=UTF-8";
    public static final String CONTENT_TYPE_MULTIPART = "Content-type:multipart/form-data;charset=UTF-8";

    /**
     * The secret passed to both signing paths through getAppSecret; nothing in this class assigns
     * it after initialization.
     */
    private static String appSecret = emptyValue;

    private RequestBuilder() {
    }

    static String getAppSecret() {
        return appSecret;
    }

    /**
     * Returns a fresh builder on each call, so params, headers and timestamp never carry over
     * between requests.
     */
    public static ParamBuilder paramBuilder() {
        return new ParamBuilder();

    }

    /**
     * ParamBuilder设置参数
     */
    public static class ParamBuilder {
        /**
         * Sorting by key fixes the field order of every JSON built from this map:
         * putParam("b",1).putParam("a",2) serializes as {"a":2,"b":1}.
         */
        Map<String, Object> params = new TreeMap();
        /**
         * computeSign and buildSignedParams write data, sign, common headers and token here, but
         * SignUtil reads only client, data, timestamp and version from this map.
         */
        Map<String, Object> headers = new TreeMap<>();

        /**
         * 添加token
         */
        private void addToken() {
            // Writes only to headers, so the output of toJsonBody and getParams does not contain
            // the token. An empty token adds nothing.
            String userToken = SessionManager.getInstance().getUserInfo().getToken();
            if (!StringUtils.isEmpty(userToken)) {
                headers.put("token", userToken);
            }
        }

        /**
         * 添加公共header
         */
        private void addCommonHeaders() {
            headers.put("client", "android"); //客户端
            // The timestamp is in seconds, not milliseconds: 12345678 ms becomes 12345 through
            // integer division.
            long timestamp = System.currentTimeMillis() / 1000;
            headers.put("timestamp", String.valueOf(timestamp));
            headers.put("version", AppUtils.getVersionName(MYApplication.getContext())); //客户端版本
        }

        /**
         * Form-signing path: signs the params JSON with SignHelper, stores the JSON and the
         * signature as the data and sign headers, adds the token, and returns the live headers map
         * itself. It adds no client, timestamp or version headers. If signing throws, the stack
         * trace is printed and the map comes back without data and sign.
         */
        private Map<String, Object> buildSignedParams() {
            try {
                String params = gson.toJson(this.params);

                String signature = SignHelper
                        .sign(params, getAppSecret());

                putHeader("data", params)
                        .putHeader("sign", signature);
            } catch (IOException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            addToken();
            return headers;
        }

        /**
         * 添加单个参数
         *
         * @param key   key
         * @param value value
         * @return {@link com.melletro.njk.net.RequestBuilder.ParamBuilder}
         */
        public ParamBuilder putParam(String key, Object value) {
            // Empty or null keys and null values are skipped silently; a repeated key replaces the
            // earlier value.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (value == null) {
                return this;
            }

            params.put(key, value);
            return this;
        }

        /**
         * 添加单个header
         *
         * @param key   key
         * @param value value
         * @return ParamBuilder
         */
        public ParamBuilder putHeader(String key, Object value) {
            // Follows the same skip rules as putParam; a repeated key overwrites its value, so
            // calling computeSign twice keeps only the latest timestamp.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (value == null) {
                return this;
            }

            headers.put(key, value);
            return this;
        }

        /**
         * 获取签名header
         *
         * @return headers
         */
        public Map<String, String> getSignedHeaders() {
            // Builds a new map with only sign, timestamp and token; client, version and data are
            // part of the signed string but are not copied here.
            Map<String, String> headerMap = new HashMap<>();

            // computeSign must run first because it is what puts timestamp into headers; without
            // it, the next line would store the string "null".
            headerMap.put("sign", computeSign());
            headerMap.put("timestamp", String.valueOf(headers.get("timestamp")));

            // A null user info or an empty token leaves the token header out.
            UserInfoBean userInfoBean = SessionManager.getInstance().getUserInfo();

            if (userInfoBean != null) {
                if (!TextUtils.isEmpty(userInfoBean.getToken())) {
                    headerMap.put("token", userInfoBean.getToken());
                }
            }
            return headerMap;
        }

        /**
         * 生成json的request requestBody
         */
        public RequestBody toJsonBody() {
            // Produces the same JSON as toRawJsonBody; the addToken call changes only headers.
            addToken();
            String params = gson.toJson(this.params);

            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params);
        }

        public RequestBody toRawJsonBody() {

            String params = gson.toJson(this.params);

            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params);
        }

        /**
         * Returns the builder's own map, not a copy, so later putParam calls show up in what the
         * caller holds.
         */
        public Map<String, Object> getParams() {
            addToken();
            return params;
        }

        /**
         * The body text is the serialized signed headers map (data, sign, token), not the params
         * map.
         */
        public RequestBody toFormBody() {
            Map<String, Object> signedParams = buildSignedParams();
            String signed = gson.toJson(signedParams);
            return RequestBody.create(MediaType.parse(CONTENT_TYPE_FORM), signed);
        }

        public ParamBuilder addImagePart(String key, File value) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), value);
            // The key embeds the file name: key "photo" with file "a.jpg" gives
            // photo";filename="a.jpg, so a multipart writer that quotes the part name produces
            // name="photo";filename="a.jpg".
            params.put(key + "\";filename=\"" + value.getName(), requestBody);
            return this;
        }

        public ParamBuilder addVideoPart(String key, String path) {
            File file = new File(path);

            RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);

            params.put(key + "\";filename=\"" + file.getName(), requestBody);
            return this;
        }

        /**
         * Adds each file as a part named "file" typed image/png, whatever its extension. It
         * returns the builder so the caller can add more parts before build. OkHttp refuses to
         * build a multipart body with no parts, so an empty list only works if parts are added
         * later.
         */
        public MultipartBody.Builder toMultipartBody(@NonNull List<File> files) {

            MultipartBody.Builder part = new MultipartBody.Builder();

            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);

                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                part.addFormDataPart("file", file.getName(), requestBody);
            }

            // FORM sets the multipart/form-data type; OkHttp's builder otherwise defaults to
            // multipart/mixed.
            part.setType(MultipartBody.FORM);
            return part;
        }

        /**
         * Signs the current params. For example, params {"a":1} with client android, timestamp
         * 12345 and version 1.0 produce the string
         * client=android&data={"a":1}&timestamp=12345&version=1.0, which SignUtil completes and
         * hashes. Each call refreshes data and timestamp in headers.
         */
        public String computeSign() {

            putHeader("data", gson.toJson(this.params));

            addCommonHeaders();

            return SignUtil.sign(headers, getAppSecret());
        }

        /**
         * Gives the same result as toMultipartBody with a one-element list.
         */
        public MultipartBody.Builder toSingleMultipartBody(@NonNull File file) {
            List<File> files = new ArrayList<>();
            files.add(file);

            MultipartBody.Builder part = new MultipartBody.Builder();

            for (int i = 0; i < files.size(); i++) {
                File fileItem = files.get(i);

                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), fileItem);
                part.addFormDataPart("file", fileItem.getName(), requestBody);
            }

            part.setType(MultipartBody.FORM);
            return part;
        }


        public ParamBuilder addFilePart(String key, String path) {
            File file = new File(path);

            // 文件的mime type
            String mimeType = URLConnection.getFileNameMap().getContentTypeFor(path);
            // An unknown extension gives a null MIME type, and the body is then created with no
            // media type.
            RequestBody requestBody = RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), file);
            params.put(key + "\";filename=\"" + file.getName(), requestBody);
            return this;
        }

         public ParamBuilder addImageList(String key, List<File> value) {
             for(int i=0; i<value.size();i++) {
                 RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), value.get(i));
                 // Indexes each key, so the second file b.jpg under key "imgs" becomes
                 // imgs[1]";filename="b.jpg, and entries do not overwrite each other.
                 params.put(key + "["+i+"]" + "\";filename=\"" + value.get(i).getName(), requestBody);
             }
             return this;
        }

        public ParamBuilder addGifPart(String key, File value) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/gif"), value);
            params.put(key + "\";filename=\"" + value.getName(), requestBody);
            return this;
        }
    }
}
