package com.lannetia.xyypayplugins

import android.app.ProgressDialog
import android.content.Context

/**
 * 等待加载框
 */
class WaitProgressDialog(context: Context) : ProgressDialog(context) {
    init {
        isIndeterminate = true
        setCanceledOnTouchOutside(false)
    }
}
