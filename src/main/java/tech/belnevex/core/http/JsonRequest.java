/*
 * Request carrying a ready JSON string sent as the body with a JSON content type.
 */
package tech.belnevex.core.http;

/**
 * bean类
 *
 */

public class JsonRequest extends Request {
    public String param;
}
