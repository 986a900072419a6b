/*
 * Two hooks a title bar provides: its layout resource and view binding.
 */
package com.normeno.lib.widgets.titlebar;

public interface TitleBarDelegate {
    /**
     * 布局文件id
     */
    int getLayoutId();

    /**
     * 绑定事件，设置数据
     */
    void bindViews();
}
