// Stand-in for the Weex SDK (com.taobao.weex, not served): a JS exception report.
package com.taobao.weex.common;

public class WXJSExceptionInfo {
    private final String exception;

    public WXJSExceptionInfo(String exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "WXJSExceptionInfo{exception='" + exception + "'}";
    }
}
