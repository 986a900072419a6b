// Stand-in for the WeChat pay SDK wrapper (com.ljc whatchatpay): billing, no pay app here, so it answers unpaid.
package com.ljc.whatchatpay.pay;

import android.app.Activity;

import com.lannetia.xyypaysdk.base.callback.PayCallback;

public class WechatPay {
    private static WechatPay instance;
    private WechatPayRequest lastRequest;
    private PayCallback callback;

    public static synchronized WechatPay getInstance() {
        if (instance == null) {
            instance = new WechatPay();
        }
        return instance;
    }

    /** Keeps the request and answers unpaid: the user left without paying. */
    public void pay(Activity activity, WechatPayRequest request, PayCallback callback) {
        this.lastRequest = request;
        this.callback = callback;
        callback.cancel();
    }

    /** Only a test's own call: reports the kept payment as paid. */
    public void confirmPaid() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public WechatPayRequest getLastRequest() {
        return lastRequest;
    }
}
