// Stand-in for the Weex SDK (com.taobao.weex, not served): the JS exception adapter interface.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
