// Stand-in for the Weex SDK (com.taobao.weex, not served): the base of native modules; lifecycle hooks are empty.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected WXComponent findComponent(String ref) {
        if (mWXSDKInstance == null || ref == null) {
            return null;
        }
        return mWXSDKInstance.getComponent(ref);
    }
}
