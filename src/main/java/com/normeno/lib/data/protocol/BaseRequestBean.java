/*
 * Carries the outgoing request fields: a client tag preset to "android", a string-keyed data map,
 * a sign and a token, each read and written through plain getters and setters with no checks.
 */
package com.normeno.lib.data.protocol;

import java.util.Map;

public class BaseRequestBean {
    private String client = "android";
    private Map<String, Object> data;
    private String sign;
    private String token;

    public String getClient() {
        return client;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
