// Stand-in for the Alipay SDK wrapper (com.ljc alipay): billing, no pay app here, so it answers unpaid.
package com.ljc.alipay;

import android.app.Activity;

import com.lannetia.xyypaysdk.base.callback.PayCallback;

public class AliPay {
    private static AliPayRequest lastRequest;
    private static PayCallback lastCallback;

    /** Keeps the request and answers unpaid: the user left without paying. */
    public void pay(Activity activity, AliPayRequest request, PayCallback callback) {
        lastRequest = request;
        lastCallback = callback;
        callback.cancel();
    }

    /** Only a test's own call: reports the kept payment as paid. */
    public static void confirmPaid() {
        if (lastCallback != null) {
            lastCallback.onComplete();
        }
    }

    public static AliPayRequest getLastRequest() {
        return lastRequest;
    }
}
