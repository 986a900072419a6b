/*
 * Starts a payment from an Activity with typed parameters and reports through PayCallback.
 */
package com.lannetia.xyypaysdk.base.launcher

import android.app.Activity
import com.lannetia.xyypaysdk.base.callback.PayCallback

interface PayLauncher<T> {
    fun launch(activity: Activity, params: T, callback: PayCallback)
}
