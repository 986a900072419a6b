/*
 * Reports page visits and user login details from Weex JavaScript to the Countly analytics SDK.
 * enterfunc records an "enterfunc" event and stamps a start time in a field. quitfunc records a
 * "quitfunc" event whose duration is the whole seconds since that stamp, then restarts the stamp,
 * so the two calls are meant to pair in that order. recordUserDetails sorts claim names into
 * Countly's main user fields and custom fields, then saves the login. When Countly is not
 * initialized, each of the three methods only logs and returns.
 */
package tech.belnevex.core.weexsupport.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.utils.MADPLogger;

public class WXCountlyModule extends WXModule{

    /**
     * Millisecond timestamp set by enterfunc and reset by each duration read. It stays 0 until the
     * first enterfunc, so a quitfunc before any enterfunc measures from the epoch.
     */
    private long prevEnterFuncDurationStartTime_;

    /**
     * Returns the whole seconds elapsed since the stored stamp and moves the stamp to now. The
     * long division truncates first, and the quotient widens to float, so Math.round(float)
     * applies and returns int; a 2999 ms gap gives 2.
     */
    private int roundedSecondsSinceLastEnterFuncDurationUpdate()
    {
        long currentTimestamp = System.currentTimeMillis();
        long delta = currentTimestamp - prevEnterFuncDurationStartTime_;
        prevEnterFuncDurationStartTime_ = currentTimestamp;
        return Math.round(delta / 1000L);
    }

    /**
     * 进入页面
     */
    @JSMethod
    public void enterfunc(String funcName, String funcType) {
        if (Countly.sharedInstance().isInitialized()) {
            Map<String, String> segmentation = new HashMap<>();

            // The Weex instance context must be an Activity, because its simple class name
            // identifies the page; any other context type throws ClassCastException here.
            segmentation.put("name", ((Activity)mWXSDKInstance.getContext()).getClass().getSimpleName());
            segmentation.put("visit", "1");
            segmentation.put("segment", "Android");
            segmentation.put("funcname", funcName); // 功能点名称
            segmentation.put("functype", funcType); // 功能点类型
            // Stamped after the segmentation is built and before the event is sent; the paired
            // quitfunc reads this value.
            prevEnterFuncDurationStartTime_ = System.currentTimeMillis();
            Countly.sharedInstance().recordEvent("enterfunc", segmentation, 1);
        } else {
            MADPLogger.d("Countly", "Magician--[WXCountlyModule:enterfunc]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
    }

    /**
     * 退出页面
     */
    @JSMethod
    public void quitfunc(String funcName, String funcType) {
        if (Countly.sharedInstance().isInitialized()) {
            Map<String, String> segmentation = new HashMap<>();

            segmentation.put("name", ((Activity)mWXSDKInstance.getContext()).getClass().getSimpleName());
            segmentation.put("visit", "1");
            segmentation.put("segment", "Android");
            segmentation.put("funcname", funcName); // 功能点名称
            segmentation.put("functype", funcType); // 功能点类型
            // Reading the duration also resets the stamp, so a second quitfunc without a new
            // enterfunc measures only from the previous quitfunc.
            int duration = roundedSecondsSinceLastEnterFuncDurationUpdate();
            // Count 1, sum 0, and the duration in seconds.
            Countly.sharedInstance().recordEvent("quitfunc", segmentation, 1, 0, duration);
        } else {
            MADPLogger.d("Countly", "Magician--[WXCountlyModule:quitfunc]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
    }

    /**
     * 记录用户登录
     */
    @JSMethod
    public void recordUserDetails(String trsId, String userInfo) {
        MADPLogger.d("Countly","Magician--[WXCountlyModule:recordUserDetails]--trsId:" + trsId + " ,userInfo:" + userInfo);

        // Both arguments must be non-empty; a null or empty value returns before Countly is
        // checked.
        if (TextUtils.isEmpty(trsId)) {
            MADPLogger.d("Countly", "Magician--[WXCountlyModule:recordUserDetails]--trsId不能为空");
            return;
        }

        if (TextUtils.isEmpty(userInfo)) {
            MADPLogger.d("Countly", "Magician--[WXCountlyModule:recordUserDetails]--userInfo不能为空");
            return;
        }

        if (Countly.sharedInstance().isInitialized()) {

            try {
                Map claims = JSON.parseObject(userInfo, Map.class);
                Map<String, String> countlyUserData = new HashMap<>();
                Map<String, String> countlyCustomData = new HashMap<>();
                // Only the keys of userInfo are used. Each value comes from getTokenClaimString on
                // the ContextPool entry for the current Activity, not from the parsed JSON.
                for (Object entryObject: claims.entrySet()) {
                    Map.Entry entry = (Map.Entry)entryObject;
                    // Null and empty keys are skipped. A key that is not a String would throw here
                    // and be caught below, which drops the whole update.
                    if (entry.getKey() == null || ((String)entry.getKey()).equals("")) {
                        continue;
                    }

                    // Keys that Countly lists among its main user fields go to the standard user
                    // data, and all others go to custom data.
                    if (Countly.userData.MAINKEYS.contains(entry.getKey())) {
                        countlyUserData.put((String)entry.getKey(), ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).getTokenClaimString((String)entry.getKey()));
                    } else {
                        countlyCustomData.put((String)entry.getKey(), ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).getTokenClaimString((String)entry.getKey()));
                    }
                }
                MADPLogger.d("Countly", "Countly::WXCountlyModule::recordUserDetails::countlyUserData:" + countlyUserData);
                MADPLogger.d("Countly", "Countly::WXCountlyModule::recordUserDetails::countlyCustomData:" + countlyCustomData);
                // Reached only if parsing and the whole loop succeed; any exception skips both
                // this call and loginSave and is only logged.
                Countly.userData.setUserData(countlyUserData, countlyCustomData);
                Countly.sharedInstance().loginSave(trsId);
            } catch (Exception e) {
                MADPLogger.d("Countly", "Magician--[WXCountlyModule:recordUserDetails]--Countly error:" + e.getMessage());
            }
        } else {
            MADPLogger.d("Countly", "Magician--[WXCountlyModule:recordUserDetails]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
    }
}
