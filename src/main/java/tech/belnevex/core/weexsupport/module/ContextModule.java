/*
 * Exposes native operations to Weex JavaScript pages. Most methods look up the MADContext that
 * ContextPool holds for the Activity hosting the current Weex instance, then forward the call to
 * it. The result of getContext() is cast to Activity, so the instance must be hosted by an
 * Activity. When no context is registered, String methods return "", long methods return -1
 * (handleGray returns 0), and void forwarding methods log a debug message and do nothing. Beyond
 * forwarding, setToken pushes token claims to Countly, clearToken logs the user out of Countly,
 * and statusBarDarkFont styles the system bars from page params.
 */
package tech.belnevex.core.weexsupport.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.UserData;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.callback.OnCompleteListener;
import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.utils.ColorUtils;
import tech.belnevex.core.utils.MADPLogger;

public class ContextModule extends WXModule {

    /**
     * Every forwarding method calls sharedPool().get twice: once for the null check and once for
     * the call.
     */
    @JSMethod(uiThread = false)
    public long checkToken() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).checkToken();
    }

    @JSMethod(uiThread = false)
    public void clearToken() {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).clearToken();
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行clearToken操作");
        // The Countly logout runs whether or not a context was found, so analytics login state is
        // cleared even when the token itself could not be.
        Countly.userData.outLogin();
    }

    @JSMethod(uiThread = false)
    public String deviceSignature() {
        // A missing context gives an empty string, not null, which matches every other String
        // getter in this class.
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).deviceSignature();
    }

    @JSMethod(uiThread = false)
    public String envGet(String key) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).envGet(key);
    }

    @JSMethod(uiThread = false)
    public void finish() {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).finish();
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行finish()操作");
    }

    /**
     * Like reload and statusBarDarkFont, this method uses the default JSMethod thread setting, so
     * Weex dispatches it on the UI thread rather than the JS thread. The stage is logged before
     * the lookup, so it appears in the log even when no context exists.
     */
    @JSMethod
    public void finishTo(String stage) {
        MADPLogger.d(ContextModule.class.getSimpleName(),"ContextModule " + "finishTo stage:" + stage);
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).finishTo(stage);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行finishTo("+stage+")操作");
    }

    @JSMethod(uiThread = false)
    public void finishWithReturnValue(String val) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null) ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).finishWithReturnValue(val);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行finishWithReturnValue("+val+")操作");

    }

    @JSMethod(uiThread = false)
    public String getAppInfo() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getAppInfo();
    }


    /**
     * This method does not use MADContext. The map holds at most one entry, status_bar_height,
     * which is the platform "android" dimen resource of that name in pixels. The map is empty when
     * the instance context is null or when getIdentifier returns 0 because the resource is not
     * found.
     */
    @JSMethod(uiThread = false)
    public Map<String, Object> getDeviceInfo() {
        Map<String, Object> res = new HashMap<String, Object>();

        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            // This calls getContext() again instead of reusing the local; both refer to the same
            // instance context.
            Resources resources = mWXSDKInstance.getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                res.put("status_bar_height", resources.getDimensionPixelSize(resourceId));
            }
        }

        return res;
    }

    @JSMethod(uiThread = false)
    public String getEnvKeys() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getEnvKeys();
    }

    @JSMethod(uiThread = false)
    public String getExtra() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getExtra();
    }

    @JSMethod(uiThread = false)
    public String getMappedFileUrl(String url) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getMappedFileUrl(url);
    }

    @JSMethod(uiThread = false)
    public String getMappedUrl(String url) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getMappedUrl(url);
    }

    @JSMethod(uiThread = false)
    public String getParam(String name) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getParam(name);
    }

    @JSMethod(uiThread = false)
    public String getRegistryString(String key) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getRegistryString(key);
    }

    @JSMethod(uiThread = false)
    public String getReturnValue() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getReturnValue();
    }

    @JSMethod(uiThread = false)
    public String getTimestamp() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getTimestamp();
    }

    @JSMethod(uiThread = false)
    public String getTokenClaimKeys() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getTokenClaimKeys();
    }

    @JSMethod(uiThread = false)
    public String getTokenClaimString(String key) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).getTokenClaimString(key);
    }

    /**
     * A missing context yields 0 here, while every other long-returning method in this class
     * yields -1 in that case.
     */
    @JSMethod(uiThread = false)
    public long handleGray(String gray) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return 0;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).handleGray(gray);
    }

    /**
     * Returns -1 when no context exists; otherwise it returns whatever the context reports for the
     * URL.
     */
    @JSMethod(uiThread = false)
    public long handleQRCode(String url) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).handleQRCode(url);
    }

    @JSMethod(uiThread = false)
    public String hashSHA256(String data) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).hashSHA256(data);
    }

    @JSMethod(uiThread = false)
    public long isStageAvailable(String stage) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).isStageAvailable(stage);
    }

    /**
     * The stage is logged on each call, before the context lookup.
     */
    @JSMethod(uiThread = false)
    public void launchStage(String stage) {
        MADPLogger.d(ContextModule.class.getSimpleName(),"ContextModule " + "stage:" + stage);
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).launchStage(stage);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行launchStage操作");
    }

    @JSMethod(uiThread = false)
    public String navigationGetCurrent() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).navigationGetCurrent();
    }

    @JSMethod(uiThread = false)
    public void next() {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).next();
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行next()操作");
    }

    @JSMethod(uiThread = false)
    public String proxyGetAddress() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).proxyGetAddress();
    }

    @JSMethod(uiThread = false)
    public String proxyGetHost() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).proxyGetHost();
    }

    @JSMethod(uiThread = false)
    public long proxyGetPort() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).proxyGetPort();
    }

    @JSMethod(uiThread = false)
    public void recordEvent(String category, String key) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).recordEvent(category, key);
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行recordEvent操作");
    }

    @JSMethod(uiThread = false)
    public long refreshCentral() {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).refreshCentral();
    }

    @JSMethod(uiThread = false)
    public long refreshRepo(String repo) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return -1;
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).refreshRepo(repo);
    }

    /**
     * This method does not use MADContext. When the hosting context implements OnCompleteListener,
     * its onComplete is called; otherwise nothing happens and nothing is logged.
     */
    @JSMethod
    public void reload() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof OnCompleteListener) {
            ((OnCompleteListener) context).onComplete();
        }
    }

    @JSMethod(uiThread = false)
    public void replaceStage(String stage) {
        MADPLogger.d(ContextModule.class.getSimpleName(),"ContextModule " + "replaceStage stage:" + stage);
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).replaceStage(stage);
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行replaceStage操作");
    }

    @JSMethod(uiThread = false)
    public String secureGetString(String key) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).secureGetString(key);
    }

    @JSMethod(uiThread = false)
    public void secureSetString(String key, String val) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).secureSetString(key, val);
        else  MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行secureSetString(key:"+key+")操作");
    }

    @JSMethod(uiThread = false)
    public String sessionGetString(String key) {
        if (ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()) == null) return "";
        return ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).sessionGetString(key);
    }

    @JSMethod(uiThread = false)
    public void sessionSetString(String key, String val) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).sessionSetString(key, val);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行sessionSetString(key:"+key+" ,value:"+val+")操作");
    }

    @JSMethod(uiThread = false)
    public void setTimestamp(String timestamp) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).setTimestamp(timestamp);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行setTimestamp操作");
    }

    /**
     * Sets the token on the context and, only when that returns 0 and Countly is initialized,
     * uploads the token's claims to Countly. It always returns the context's result, or -1 when
     * there is no context.
     */
    @JSMethod(uiThread = false)
    public long setToken(String token) {
        // -1 stays the result when no context exists, and that value also keeps the Countly block
        // below from running.
        long setTokenResult = -1;
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
         setTokenResult =  ContextPool.sharedPool().get((Activity) mWXSDKInstance.getContext()).setToken(token);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行setToken操作");


        // Only a result of exactly 0 reaches Countly. Any other value, including the -1 from a
        // missing context, is just logged.
        if(setTokenResult == 0){
            //将提取到的含有授权key的相关字段交给Countly上传相关用户信息,Countly会根据countlyUserData/countlyCustomData的key进行分类
            Map<String,String>countlyUserData = new HashMap<>();
            Map<String,String>countlyCustomData = new HashMap<>();
            // If Countly is not initialized, no claims are read and neither setUserData nor
            // loginSave runs. The token remains set on the context either way.
            if (Countly.sharedInstance().isInitialized()) {
                String tokenClaimKeys = ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).getTokenClaimKeys();
                MADPLogger.d("Countly","Countly::ContextModule::setToken::tokenClaimKeys:"+tokenClaimKeys);

                // tokenClaimKeys is split on commas with no trimming. If it is null or empty, both
                // maps stay empty, but setUserData and loginSave still run with them. Example:
                // with keys "name,dept" and only "name" in UserData.MAINKEYS, "name" goes to
                // countlyUserData and "dept" to countlyCustomData.
                if(tokenClaimKeys != null && !tokenClaimKeys.equals("") && tokenClaimKeys.split(",")!=null){
                    for(String claimKey : tokenClaimKeys.split(",")){
                        if(UserData.MAINKEYS.contains(claimKey)){
                            // Each value comes from this module's own getTokenClaimString, which
                            // repeats the context lookup and returns "" if the context is gone by
                            // then.
                            countlyUserData.put(claimKey,getTokenClaimString(claimKey));
                        }else {
                            countlyCustomData.put(claimKey,getTokenClaimString(claimKey));
                        }
                    }
                }

                MADPLogger.d("Countly","Countly::ContextModule::setToken::countlyUserData:"+countlyUserData);
                MADPLogger.d("Countly","Countly::ContextModule::setToken::countlyCustomData:"+countlyCustomData);

                // The upload happens on every successful setToken call, so setting a new token
                // uploads the claims again, followed by loginSave.
                Countly.userData.setUserData(countlyUserData,countlyCustomData);//上传用户信息
                Countly.sharedInstance().loginSave();

            } else {
                MADPLogger.d("Countly","Magician" + "--[ContextModule:setToken]--" + "Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
            }
        }else {
            MADPLogger.d("Countly","Countly::ContextModule::setToken::设置token未成功(setToken result:"+setTokenResult+"):");
        }



        // The returned value is the context's own result and does not reflect whether the Countly
        // upload ran.
        return setTokenResult;
    }

    @JSMethod(uiThread = false)
    public void shutdown() {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).shutdown();
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行shutdown操作");
    }

    /**
     * Runs on the UI thread through the default JSMethod setting, which the window changes need.
     * It returns silently, without logging, when there is no context. Every bar setting is made on
     * the helper before init() is called at the end.
     */
    @JSMethod()
    public void statusBarDarkFont(String statusBarEnable){
        ContextPool.MADContext context = ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext());
        if(context == null) return;

        StatusBarHelper helper = StatusBarHelper.with((Activity)mWXSDKInstance.getContext());
        // The navigation bar is enabled only when x-navigationBarEnable is exactly "yes". Its
        // color comes from x-navigationBarColor, and its alpha comes from x-navigationBarAlpha
        // parsed by ColorUtils with 0.0f as the fallback.
        if("yes".equals(context.getParam("x-navigationBarEnable"))){
            helper.navigationBarEnable(true);
            helper.navigationBarColor(context.getParam("x-navigationBarColor"));
            helper.navigationBarAlpha(ColorUtils.parseFloat(context.getParam("x-navigationBarAlpha"),0.0f));
        }else{
            helper.navigationBarEnable(false);
        }

        // Keyboard handling is enabled on every call, whatever the params are.
        helper.keyboardEnable(true);

        // Any x-fullscreen value other than "yes", including a missing param, gives a white status
        // bar with content fitted below the system windows. "yes" makes the status bar transparent
        // and lets content draw beneath it.
        if (!"yes".equals(context.getParam("x-fullscreen"))) {
            helper.statusBarColor("#ffffff");
            helper.fitsSystemWindows(true);
        }else{
            helper.transparentStatusBar();
            helper.fitsSystemWindows(false);
        }
        // Only the exact string "no" selects white status-bar text with dark font off. Null or any
        // other value selects black text with dark font on. Both branches pass 0.2f.
        if("no".equals(statusBarEnable)){
            helper.statusBarFontColor("#ffffff");
            helper.statusBarDarkFont(false, 0.2f);
        }else{
            helper.statusBarFontColor("#000000");
            helper.statusBarDarkFont(true, 0.2f);
        }

        helper.init();
    }

    @JSMethod(uiThread = false)
    public void switchEnv(String param) {
        if(ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext())!=null)
            ContextPool.sharedPool().get((Activity)mWXSDKInstance.getContext()).switchEnv(param);
        else MADPLogger.d(ContextModule.class.getSimpleName(),"MadContext nil,无法执行switchEnv param:"+param+"操作");
    }
}
