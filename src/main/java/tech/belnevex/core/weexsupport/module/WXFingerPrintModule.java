/*
 * Bridges fingerprint checks from Weex JavaScript to FingerprintIdentify and reports results as
 * strings through callbacks. One FingerprintIdentify is kept in a field. identify, identifyV1,
 * isFingerprintChange and isHardwareEnable each replace it with a new instance, while
 * isRegisteredFingerprint reuses it if one is present. cancelIdentify and the Activity pause and
 * destroy hooks cancel whichever instance the field holds last. The identify methods check
 * hardware and enrolled fingerprints, and identifyV1 also checks for a changed fingerprint set.
 * They then start recognition, answering "1" on success or a message text otherwise.
 */
package tech.belnevex.core.weexsupport.module;

import android.app.Activity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import tech.belnevex.core.FingerprintIdentify;
import tech.belnevex.core.FingerprintCallbacks;
import tech.belnevex.core.utils.MADPLogger;

public class WXFingerPrintModule extends WXModule{

    /**
     * Holds the latest instance created by any method here. A new call overwrites it, so
     * cancelling reaches only the most recent session.
     */
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * 取消指纹识别
     *
     */
    @JSMethod
    public void cancelIdentify(){
        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }
    }

    /**
     * 指纹识别
     */
    @JSMethod
    public void identify(final JSCallback jsCallback){
        // A fresh instance is created per call, so an earlier session is no longer reachable
        // through the field.
        mFingerprintIdentify = new FingerprintIdentify(mWXSDKInstance.getContext());

        // Checks run in order, hardware and then enrolled fingerprints; the first failure answers
        // with its message, and recognition never starts.
        if (!mFingerprintIdentify.isHardwareEnable()) {
            if (jsCallback != null) {
                MADPLogger.d("WXFingerPrintModule：指纹设备不可用");
                jsCallback.invoke("指纹设备不可用");
            }
            return;
        }

        if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            if (jsCallback != null) {
                MADPLogger.d("WXFingerPrintModule：您没有设置手指指纹");
                jsCallback.invoke("您没有设置手指指纹");
            }
            return;
        }

        // On success, lockout and failure the listener answers with invoke, which ends the
        // callback. Only a non-match keeps the callback alive for further replies.
        mFingerprintIdentify.startIdentify(5, new FingerprintCallbacks.FingerprintListener() {
            @Override
            public void onSucceed() {
                if (jsCallback != null) {
                    jsCallback.invoke("1");
                }
            }


            @Override
            public void onNotMatch(int availableTimes) {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：指纹不匹配,availableTimes:" + availableTimes);
                    // With availableTimes at 0 this handler sends nothing.
                    if (availableTimes != 0){
                        jsCallback.invokeAndKeepAlive("指纹不匹配");
                    }
                }
            }

            @Override
            public void onFailed(boolean isDeviceLocked, String errMsg) {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：onFailed isDeviceLocked:" + isDeviceLocked + " ,errMsg:" + errMsg);
                    if (isDeviceLocked) {
                        jsCallback.invoke("您指纹输入错误次数太多，设备暂时已锁定");
                    } else {
                        // A null error message is replaced by a generic retry text.
                        jsCallback.invoke(errMsg == null ? "指纹验证失败，请稍后再试" : errMsg);
                    }
                }
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：onStartFailedByDeviceLocked：设备暂时已锁定");
                    jsCallback.invoke("设备暂时已锁定");
                }
            }
        });
    }

    /**
     * 指纹识别，识别前先检查指纹库是否已变更
     */
    @JSMethod
    public void identifyV1(final JSCallback jsCallback){
        mFingerprintIdentify = new FingerprintIdentify(mWXSDKInstance.getContext());

        if (!mFingerprintIdentify.isHardwareEnable()) {
            if (jsCallback != null) {
                MADPLogger.d("WXFingerPrintModule：指纹设备不可用");
                jsCallback.invoke("指纹设备不可用");
            }
            return;
        }

        if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            if (jsCallback != null) {
                MADPLogger.d("WXFingerPrintModule：您没有设置手指指纹");
                jsCallback.invoke("您没有设置手指指纹");
            }
            return;
        }

        // Only identifyV1 refuses to start when the fingerprint set has changed; it answers before
        // recognition begins.
        if (mFingerprintIdentify.isFingerprintChanged((Activity) mWXSDKInstance.getContext())) {
            if (jsCallback != null) {
                MADPLogger.d("WXFingerPrintModule：指纹库已变更");
                jsCallback.invoke("指纹库已变更");
            }
            return;
        }

        mFingerprintIdentify.startIdentify(5, new FingerprintCallbacks.FingerprintListener() {
            @Override
            public void onSucceed() {
                if (jsCallback != null) {
                    jsCallback.invoke("1");
                }
            }


            @Override
            public void onNotMatch(int availableTimes) {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：指纹不匹配,availableTimes:" + availableTimes);
                    if (availableTimes != 0){
                        jsCallback.invokeAndKeepAlive("指纹不匹配");
                    }
                }
            }

            @Override
            public void onFailed(boolean isDeviceLocked, String errMsg) {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：onFailed isDeviceLocked:" + isDeviceLocked + " ,errMsg:" + errMsg);
                    if (isDeviceLocked) {
                        jsCallback.invoke("您指纹输入错误次数太多，设备暂时已锁定");
                    } else {
                        jsCallback.invoke(errMsg == null ? "指纹验证失败，请稍后再试" : errMsg);
                    }
                }
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                if (jsCallback != null) {
                    MADPLogger.d("WXFingerPrintModule：onStartFailedByDeviceLocked：设备暂时已锁定");
                    jsCallback.invoke("设备暂时已锁定");
                }
            }
        });
    }

    /**
     * 指纹库是否发生变化
     */
    @JSMethod
    public void isFingerprintChange(final JSCallback jsCallback){
        mFingerprintIdentify = new FingerprintIdentify(mWXSDKInstance.getContext());
        // The Weex context is cast to Activity, so this requires an Activity-hosted instance.
        boolean isFingerprintChange = mFingerprintIdentify.isFingerprintChanged((Activity) mWXSDKInstance.getContext());

        MADPLogger.d("FingerprintIdentify：isFingerprintChange :change:" + isFingerprintChange);
        // Answers "0" when the set has changed and "1" when it has not.
        if (isFingerprintChange) {
            if (jsCallback != null) {
                jsCallback.invoke("0");
            }
        } else {
            if (jsCallback != null) {
                jsCallback.invoke("1");
            }
        }
    }

    /**
     * 设备硬件可用
     */
    @JSMethod
    public void isHardwareEnable(final JSCallback jsCallback){
        // Answers "1" when the hardware is usable and "0" otherwise.
        mFingerprintIdentify = new FingerprintIdentify(mWXSDKInstance.getContext());

        if (!mFingerprintIdentify.isHardwareEnable()) {
            if (jsCallback != null) {
                jsCallback.invoke("0");
            }
            return;
        }

        if (jsCallback != null) {
            jsCallback.invoke("1");
        }
    }

    /**
     * 用户是否注册过指纹
     */
    @JSMethod
    public void isRegisteredFingerprint(final JSCallback jsCallback){
        // Unlike the other methods, this reuses whatever instance an earlier call left in the
        // field.
        if (mFingerprintIdentify == null) {
            mFingerprintIdentify = new FingerprintIdentify(mWXSDKInstance.getContext());
        }
        if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            if (jsCallback != null) {
                jsCallback.invoke("0");
            }
        }else{
            if (jsCallback != null) {
                jsCallback.invoke("1");
            }
        }
    }

    /**
     * Cancels any running recognition when the hosting Activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }
    }

    /**
     * Pausing the Activity also cancels recognition, so a session does not outlive the page
     * leaving the foreground; a new identify call is needed afterwards.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }
    }

}
