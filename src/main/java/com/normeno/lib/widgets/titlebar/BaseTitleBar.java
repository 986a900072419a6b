/*
 * Inflates a title bar layout chosen by the subclass, puts it first in a container, replaces any
 * earlier bar tagged the same way, and then lets the subclass bind its views. The constructor does
 * all of this: it stores the params and calls initTitleBar, which ends in the subclass's
 * bindViews. Protected helpers give subclasses view lookups that fill in text only when there is
 * some, and that set icons or click listeners on either a platform Toolbar or a plain view.
 */
package com.normeno.lib.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.RequiresApi;

import com.normeno.lib.R;

public abstract class BaseTitleBar<P extends BaseTitleBar.TitleBarBuilder.TitleBarParams> implements
        TitleBarDelegate {
    private P params;
    /**
     * 实际的布局对象
     */
    private View titleBarView;

    public BaseTitleBar(P p) {
        this.params = p;
        // bindViews runs here, inside the superclass constructor, before subclass field
        // initializers; a subclass field given an initializer would overwrite what bindViews
        // stored.
        initTitleBar();
    }

    private void initTitleBar() {
        //如果用户没有设置就采用默认的方式找容器。
        if (params.container == null) {
            // Both lookups cast context to Activity, so a non-Activity context needs an explicit
            // container.
            if (params.fromHeaderLayout) {
                params.container = ((Activity) params.context).findViewById(R.id.base_activity_header);
            } else if (params.fromDecorView) {
                ViewGroup rootView = (ViewGroup) ((Activity) params.context).getWindow().getDecorView();
                //content
                params.container = (ViewGroup) rootView.getChildAt(0);
            }
        }
        //params.container 为null的情况：设置了从HeaderLayout中找，但是布局中没有include；或者没有找到可用的容器
        if (params.container == null) {
            // With no container, titleBarView stays null, bindViews is never called and
            // getTitleBarView returns null.
            return;
        }

        //将当前的Toolbar覆盖上去
        this.titleBarView = LayoutInflater.from(params.context).inflate(getLayoutId(),
                params.container, false);

        // This shared tag lets a later bar built on the same container find and replace this one
        // instead of stacking a second bar.
        titleBarView.setTag("titlebar");
        //获取原来布局中的titlebar
        View oldTitlebar = params.container.findViewWithTag("titlebar");
        // The lookup runs before the new bar is added, so it can only find a previous one.
        if (oldTitlebar != null) {
            params.container.removeView(oldTitlebar);
        }
        //将默认的标题栏置顶
        params.container.addView(titleBarView, 0);

        bindViews();
    }

    protected TextView setTitleText(int viewId, String text) {
        TextView textView = (TextView) findView(viewId);
        // Null or empty text leaves the view's visibility and text as the layout defines them.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        return textView;
    }

    /**
     * 获取当前的顶部
     */
    public View getTitleBarView() {
        return titleBarView;
    }

    public P getParams() {
        return params;
    }

    public static abstract class TitleBarBuilder {
        /**
         * The arguments are ignored here; subclass builders keep their own params.
         */
        public TitleBarBuilder(Context context, ViewGroup container) {

        }

        public abstract BaseTitleBar build();

        public static class TitleBarParams {
            public Context context;
            public ViewGroup container;
            /**
             * By default the container is looked up in the activity's header; fromDecorView is
             * consulted only when fromHeaderLayout is false.
             */
            public boolean fromHeaderLayout = true;
            public boolean fromDecorView = false;


            public TitleBarParams(Context context, ViewGroup container) {
                this.context = context;
                this.container = container;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected View setIconResource(int viewId, int res) {
        View view = findView(viewId);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            // 0 leaves the Toolbar's current navigation icon untouched, whereas on an ImageView 0
            // clears the image.
            if (res == 0) {
                return toolbar;
            }
            toolbar.setNavigationIcon(res);
            return toolbar;
        } else if (view instanceof ImageView) {
            if (res != 0) {
                ((ImageView) view).setImageResource(res);
            } else {
                ((ImageView) view).setImageDrawable(null);
            }
        }
        return view;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setIconClickListener(int viewId, View.OnClickListener clickListener) {
        View view = findView(viewId);
        //如果是toolbar就这样
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            toolbar.setNavigationOnClickListener(clickListener);
        } else {
            // Non-Toolbar views get an ordinary click listener on the view itself.
            view.setOnClickListener(clickListener);
        }

    }

    private <T extends View> T findView(int viewId) {
        // Unchecked cast to whatever type the caller assigns to; a view of another type fails with
        // ClassCastException at that assignment.
        return (T) titleBarView.findViewById(viewId);
    }
}
