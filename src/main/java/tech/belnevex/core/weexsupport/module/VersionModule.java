/*
 * Answers Weex getVersion calls with a JSON string holding fixed values, versionCode 1 and
 * versionName "1.0", not values read from the installed package.
 */
package tech.belnevex.core.weexsupport.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionModule extends WXModule {
    @JSMethod
    public void getVersion(JSCallback callback) {
        JSONObject res = new JSONObject();
        try {
            res.put("versionCode", 1);
            res.put("versionName", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.invoke(res.toString());
    }
}
