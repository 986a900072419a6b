// Stand-in for the Weex SDK (com.taobao.weex, not served): the render strategy.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
