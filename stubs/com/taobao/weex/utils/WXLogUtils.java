// Stand-in for the Weex SDK (com.taobao.weex, not served): logging through android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void d(String msg) {
        Log.d("weex", String.valueOf(msg));
    }
}
