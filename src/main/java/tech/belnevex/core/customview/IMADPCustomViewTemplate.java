/*
 * Hook that lets an app fill the close-button container with its own views.
 */
package tech.belnevex.core.customview;

import android.content.Context;
import android.widget.LinearLayout;

import tech.belnevex.core.ContextPool;

public interface IMADPCustomViewTemplate {
    // 自定义关闭按钮提供
    void customCloseContainerChildView(Context context, ContextPool.MADContext madContext, LinearLayout container);
}
