package com.normeno.lib.network.http.sign;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignHelper {

    /**
     * data + "=" + secret 的 MD5，大写 hex
     */
    public static String sign(String data, String secret) throws IOException, NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("MD5").digest((data + "=" + secret).getBytes("utf-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
