/*
 * Receives JavaScript exceptions from the Weex runtime and only writes each one's text to the
 * debug log.
 */
package tech.belnevex.core.image;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

import tech.belnevex.core.utils.MADPLogger;

public class JsExceptionAdapter implements IWXJSExceptionAdapter {
    @Override
    public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
        MADPLogger.d(wxjsExceptionInfo.toString());
    }
}
