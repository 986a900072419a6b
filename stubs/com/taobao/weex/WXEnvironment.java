// Stand-in for the Weex SDK (com.taobao.weex, not served): no JS engine; the application given to WXSDKEngine.initialize.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    static volatile Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
