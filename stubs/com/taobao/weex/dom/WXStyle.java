// Stand-in for the Weex SDK (com.taobao.weex, not served): a node's styles, a map read as numbers (0 when absent).
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {

    public float getWidth() {
        return number("width");
    }

    public float getDefaultHeight() {
        return number("height");
    }

    public float getBorderRadius() {
        return number("borderRadius");
    }

    private float number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            try {
                return Float.parseFloat(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
