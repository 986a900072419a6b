// Stand-in for the Weex SDK (com.taobao.weex, not served): no JS engine; the page's root view, a plain FrameLayout.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}
