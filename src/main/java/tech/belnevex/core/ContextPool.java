/*
 * Keeps a process-wide map from context ID strings to MADContext wrappers, each holding a
 * worker.Context plus the Bundle and Activity it was last found through. Callers register a
 * context under a key with put, and activities later find it by reading the "__ContextID" string
 * from their launch Intent extras. The get overloads also attach that Bundle (and, for activities,
 * a weak Activity reference) to the wrapper, so its getParam and getPath can read launch extras.
 * remove(Activity) detaches those links and drops the entry, while release drops an entry by key
 * alone.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.utils.MADPLogger;

import worker.Context;
import worker.CustomEncryptioner;

public class ContextPool {

    /**
     * Single instance returned by sharedPool; the map is static, so every ContextPool instance
     * sees the same entries anyway.
     */
    private static ContextPool _pool = new ContextPool();

    /**
     * Not synchronized; keys are the IDs that activities carry under "__ContextID" in their intent
     * extras.
     */
    private static final Map<String, MADContext> _pools = new HashMap<String, MADContext>();

    public static ContextPool sharedPool() {
        return _pool;
    }

    /**
     * Returns null when the intent has no extras or no "__ContextID" entry, and never checks
     * whether the ID is actually in the pool.
     */
    public String findContextIDforActivity(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        if(bundle==null) return null;
        return bundle.getString("__ContextID");
    }

    /**
     * Returns null for a null bundle, a missing "__ContextID" or an unregistered ID; on a hit it
     * overwrites the wrapper's mBundle, so the last bundle passed wins, and leaves mActivity
     * untouched.
     */
    public MADContext get(Bundle mBundle) {
        if (mBundle == null)
            return null;
        String contextId = mBundle.getString("__ContextID");
        if (contextId == null) {
            return null;
        }
        ContextPool.MADContext sContext = this._pools.get(contextId);
        if(sContext==null){
            return null;
        }
        sContext.mBundle=mBundle;
        return sContext;
    }

    /**
     * Hands out the live static map rather than a copy, so puts or removes through it change the
     * pool directly.
     */
    public Map<String, MADContext> getPools() {
        return _pools;
    }

    /**
     * Same lookup chain as get(Activity), but read-only: the found wrapper's mBundle and mActivity
     * keep whatever an earlier get set.
     */
    public MADContext getRefrenceContext(Activity activity) {
        MADContext sContext = null;
        if (activity == null) {
            return sContext;
        }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return sContext;
        }
        String contextId = bundle.getString("__ContextID");
        if (contextId == null) {
            return sContext;
        }
        sContext = this._pools.get(contextId);
        if (sContext == null) {
            return sContext;
        }
        return sContext;
    }

    /**
     * Always builds a fresh MADContext, so re-putting an existing key replaces the old wrapper and
     * loses its bundle and activity links.
     */
    public void put(String key, worker.Context aContext) {
        MADContext sContext = new MADContext(aContext);
        this._pools.put(key, sContext);
    }

    /**
     * Drops the entry without clearing the wrapper's fields, unlike remove(Activity).
     */
    public void release(String key) {
        this._pools.remove(key);
    }

    /**
     * Clears the wrapper's activity and bundle before dropping it, so code still holding that
     * wrapper keeps only the raw context: getParam then falls back to rawContext and getPath
     * returns "".
     */
    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String contextId = bundle.getString("__ContextID");
        if (contextId == null) {
            return;
        }
        ContextPool.MADContext sContext = this._pools.get(contextId);
        if(sContext!=null){
            sContext.mActivity=null;
            sContext.mBundle=null;
        }
        this._pools.remove(contextId);

        MADPLogger.d("ContextPool--[remove]--activity:"+activity);
    }

    public MADContext get(Activity activity) {
        MADContext sContext = null;
        if (activity == null) {
            return sContext;
        }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return sContext;
        }
        String contextId = bundle.getString("__ContextID");
        if (contextId == null) {
            return sContext;
        }
        sContext = this._pools.get(contextId);
        if (sContext == null) {
            return sContext;
        }
        // The weak reference lets the activity be garbage collected while its wrapper stays
        // pooled.
        sContext.mActivity = new WeakReference(activity);
        sContext.mBundle = bundle;
        return sContext;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing ContextPool; most methods
     * forward straight to rawContext, while getParam, getPath and registryCustomEncryption add
     * local handling.
     */
    public class MADContext {

        public Bundle mBundle;
        public WeakReference<? extends Activity> mActivity;
        public worker.Context rawContext;

        public MADContext() {

        }

        public MADContext(worker.Context aContext) {
            this.rawContext = aContext;
        }

        public long cancelCustomEncryption() {
            return this.rawContext.cancelCustomEncryption();
        }

        public long checkToken() {
            return this.rawContext.checkToken();
        }

        public void clearToken() {
            this.rawContext.clearToken();
        }

        public String deviceSignature() {
            return this.rawContext.deviceSignature();
        }

        public String envGet(String key) {
            return this.rawContext.envGet(key);
        }

        public void finish() {
            this.rawContext.finish();
        }

        public void finishTo(String url) {
            this.rawContext.finishTo(url);
        }

        public void finishWithReturnValue(String value) {
            this.rawContext.finishWithReturnValue(value);
        }

        public String getAppInfo() {
            return this.rawContext.getAppInfo();
        }

        public String getEnvKeys() {
            return this.rawContext.getEnvKeys();
        }

        public String getExtra() {
            return this.rawContext.getExtra();
        }

        public String getMappedFileUrl(String path) {
            return this.rawContext.getMappedFileUrl(path);
        }

        public String getMappedUrl(String path) {
            return this.rawContext.getMappedUrl(path);
        }

        /**
         * Launch extras take priority: if the bundle holds "id" = "7", getParam("id") returns "7"
         * without asking rawContext; an absent bundle or a missing key falls through to
         * rawContext.getParam.
         */
        public String getParam(String key) {
            if (mBundle != null) {
                String value = this.mBundle.getString(key);
                if (value != null) {
                    return value;
                }
            }
            return this.rawContext.getParam(key);
        }

        public String getPath() {
            if (mBundle != null) {
                // With a bundle attached that lacks "__Path", Bundle.getString yields null rather
                // than "".
                return this.mBundle.getString("__Path");
            }
            return "";
        }

        public String getRegistryString(String namespace) {
            return this.rawContext.getRegistryString(namespace);
        }

        public String getReturnValue() {
            return this.rawContext.getReturnValue();
        }

        public String getTimestamp() {
            return this.rawContext.getTimestamp();
        }

        public String getTokenClaimKeys() {
            return this.rawContext.getTokenClaimKeys();
        }

        public String getTokenClaimString(String key) {
            return this.rawContext.getTokenClaimString(key);
        }

        public long handleGray(String url) {
            return this.rawContext.handleGray(url);
        }

        public long handleQRCode(String url) {
            return this.rawContext.handleQRCode(url);
        }

        public String hashSHA256(String content) {
            return this.rawContext.hashSHA256(content);
        }

        public long isStageAvailable(String stage) {
            return this.rawContext.isStageAvailable(stage);
        }

        public void launchStage(String url) {
            this.rawContext.launchStage(url);
        }

        public String navigationGetCurrent() {
            return this.rawContext.navigationGetCurrent();
        }

        public void next() {
            this.rawContext.next();
        }

        public String proxyGetAddress() {
            return this.rawContext.proxyGetAddress();
        }

        public String proxyGetHost() {
            return this.rawContext.proxyGetHost();
        }

        public long proxyGetPort() {
            return this.rawContext.proxyGetPort();
        }

        public void recordEvent(String key, String data) {
            this.rawContext.recordEvent(key, data);
        }

        public long refreshCentral() {
            return this.rawContext.refreshCentral();
        }

        public long refreshRepo(String repoID) {
            return this.rawContext.refreshRepo(repoID);
        }

        public long registryCustomEncryption(CustomEncryptioner encryptioner) {
            // A null encryptioner returns 0 without reaching rawContext.
            if (encryptioner == null) return 0;
            return this.rawContext.registryCustomEncryption(encryptioner);
        }

        public void replaceStage(String stage) {
            this.rawContext.replaceStage(stage);
        }

        public String secureGetString(String key) {
            return this.rawContext.secureGetString(key);
        }

        public void secureSetString(String key, String value) {
            this.rawContext.secureSetString(key, value);
        }

        public String sessionGetString(String key) {
            return this.rawContext.sessionGetString(key);
        }

        public void sessionSetString(String key, String value) {
            this.rawContext.sessionSetString(key, value);
        }

        public void setTimestamp(String timestamp) {
            this.rawContext.setTimestamp(timestamp);
        }

        public long setToken(String token) {
            return this.rawContext.setToken(token);
        }

        public void shutdown() {
            this.rawContext.shutdown();
        }

        public void switchEnv(String env) {
            this.rawContext.switchEnv(env);
        }
    }
}
