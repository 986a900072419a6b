// Stand-in for the Weex SDK (com.taobao.weex, not served): the <image> view, holding its component.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.ui.component.WXComponent;

public class WXImageView extends ImageView {
    private WXComponent mComponent;

    public WXImageView(Context context) {
        super(context);
    }

    public void holdComponent(WXComponent component) {
        this.mComponent = component;
    }

    public WXComponent getComponent() {
        return mComponent;
    }
}
