// Stand-in for the Weex SDK (com.taobao.weex, not served): the registration exception.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
