// Stand-in for the project's EaseUI fork com.hyphenate.easeui.EaseUI (not served by Maven Central).
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private boolean initialized;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        if (initialized) {
            return false;
        }
        initialized = true;
        return true;
    }
}
