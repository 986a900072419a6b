/*
 * Request data read by HttpRequestTask, where returnType holds a class name that selects a String,
 * Bitmap or byte[] result.
 */
package tech.belnevex.core.http;

import java.util.Map;

public class Request {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public String url;
    public String method;
    public String returnType;
    public Map<String, String> headers;
}
