// Stand-in for the project's EaseUI fork com.hyphenate.easeui.util.ImUtils (not served by Maven Central).
package com.hyphenate.easeui.util;

import android.app.AlertDialog;
import android.content.Context;

public class ImUtils {
    private static final ImUtils INSTANCE = new ImUtils();

    public static ImUtils getInstance() {
        return INSTANCE;
    }

    public void showPermissionDialog(Context context, String text, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
