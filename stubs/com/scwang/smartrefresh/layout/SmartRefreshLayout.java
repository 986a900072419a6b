// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by Maven Central).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshLayout extends FrameLayout {

    private RefreshState state = RefreshState.None;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        state = RefreshState.None;
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        state = RefreshState.None;
        return this;
    }
}
