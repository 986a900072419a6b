/*
 * Request whose form fields become a name=value&name=value body.
 */
package tech.belnevex.core.http;

import java.util.Map;

/**
 * Bean类
 *
 */

public class FormRequest extends Request{
    public Map<String, String> param;
}
