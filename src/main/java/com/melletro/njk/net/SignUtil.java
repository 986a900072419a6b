/*
 * Computes request signatures from a header map. buildSignString joins client, data, timestamp and
 * version in that fixed order. md5Sign appends "=" and the secret, hashes the UTF-8 bytes with MD5
 * and returns 32 uppercase hex characters. sign wraps both and turns either declared exception
 * into an empty string. Because the order comes from the code, not the map, a HashMap and a
 * TreeMap give the same result; other keys such as token are ignored.
 */
package com.melletro.njk.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SignUtil {

    /**
     * Algorithm name passed to MessageDigest.getInstance.
     */
    private static final String signKey = "MD5";

    /**
     * 签名规则：按顺序拼接 client、data、timestamp、version，末尾追加 "=" + secret，摘要后转为大写hex
     */
    public static String sign(Map<String, Object> requestParams, String secret){
        String paramStr;
        try {
            paramStr = buildSignString(requestParams);
            return md5Sign(paramStr, secret);
        } catch (IOException | NoSuchAlgorithmException e) {
            // On failure, callers receive an empty sign instead of an exception.
            return "";
        }
    }

    /**
     * Absent keys are skipped entirely, and a key present with a null value appends the text null.
     * For example, {client=android, data={"a":1}, version=1.0} gives
     * client=android&data={"a":1}&version=1.0. If client is absent, the result starts with &.
     */
    public static String buildSignString(Map<String, Object> requestParams){
        StringBuffer info = new StringBuffer();

        String clientOfParam = "client=";

        // Dropping the trailing '=' turns "client=" into the lookup key "client"; the same pattern
        // repeats for each field.
        if (requestParams.containsKey(clientOfParam.substring(0, clientOfParam.length() - 1))) {
            info.append(clientOfParam);
            info.append(requestParams.get(clientOfParam.substring(0, clientOfParam.length() - 1)));
        }

        String dataOfParam = "data=";

        if (requestParams.containsKey(dataOfParam.substring(0, dataOfParam.length() - 1))) {
            info.append("&");
            info.append(dataOfParam);
            info.append(requestParams.get(dataOfParam.substring(0, dataOfParam.length() - 1)));
        }

        String timestrampOfInfo = "timestamp=";
        if (requestParams.containsKey(timestrampOfInfo.substring(0, timestrampOfInfo.length() - 1))) {
            info.append("&").append(timestrampOfInfo).append(requestParams.get(timestrampOfInfo.substring(0, timestrampOfInfo.length() - 1)));
        }

        String versionOfInfo = "version=";
        if (requestParams.containsKey(versionOfInfo.substring(0, versionOfInfo.length() - 1))) {
            info.append("&").append(versionOfInfo).append(requestParams.get(versionOfInfo.substring(0, versionOfInfo.length() - 1)));
        }
        return info.toString();
    }

    public static String md5Sign(String paramsStr, String secret) throws IOException, NoSuchAlgorithmException {
        StringBuffer info = new StringBuffer(paramsStr);
        // The secret is joined with "=", so the hashed text ends with version=1.0= followed by the
        // secret.
        info.append("=").append(secret);
        // This print shows the string before the secret is appended; the next print shows the hex
        // digest.
        System.out.println("签名前的参数串：" + paramsStr);
        byte[] bytes = digestBytes(info.toString());
        String res = toHex(bytes);//再转为hex
        System.out.println("签名后的参数串：" + res);
        return res;
    }

    private static byte[] digestBytes(String input)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Encodes as UTF-8, so non-ASCII characters in data are hashed by their UTF-8 bytes.
        byte[] bytes = input.getBytes("utf-8");
        MessageDigest messageDigest = MessageDigest
                .getInstance(signKey);
        messageDigest.update(bytes);
        return messageDigest.digest();
    }

    private static String toHex(byte bytes[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff, not ffffffff. A
            // one-digit result such as a for 10 gets a leading 0, giving 0A.
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Prints the signature of a fixed sample map to standard output for manual checking.
     */
    public static void main(String[] args) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("client","");
        params.put("data", "{\"telephone\":\"13800000000\"}");
        params.put("timestamp","");
        params.put("version","1.0.0");
        String sign = sign(params, "");
        System.out.print(sign);
    }
}
