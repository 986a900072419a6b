/*
 * Chooses the API base address once at class load, using the test host when the session
 * environment is "test".
 */
package com.melletro.njk.api;

import com.melletro.njk.support.SessionManager;

public class ApiConfig {
    /**
     * api基础地址
     */
    public static final String baseUrl =
            SessionManager.getInstance().getEnvir().equals("test") ? "https://api.test.example" : "https://api.example";
}
