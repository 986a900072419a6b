// Stand-in for the Weex SDK (com.taobao.weex, not served): the base of native components; the constructor
// registers the component with its instance. No DOM: property setters are called directly.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.mInstance = instance;
        this.mDomObj = dom;
        this.mParent = parent;
        if (instance != null) {
            instance.addComponent(this);
        }
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getRef() {
        return mDomObj == null ? null : mDomObj.getRef();
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void setHostLayoutParams(T host, int width, int height, int left, int top, int right, int bottom) {
        if (host == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        host.setLayoutParams(params);
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
