/*
 * ProgressDialog that outside touches do not cancel; the single-argument constructor delegates
 * with theme 0.
 */
package com.normeno.lib.widgets;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

        setCanceledOnTouchOutside(false);
    }
}
