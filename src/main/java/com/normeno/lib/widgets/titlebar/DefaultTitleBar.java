/*
 * Concrete title bar with a centre title, right text, right icon and left icon, set up through a
 * builder that fills DefaultParams and builds the bar in one step. bindViews runs from the base
 * constructor, copies the params into the views and keeps references in the public fields. The
 * left button defaults to a return icon whose click finishes the hosting Activity, and one right
 * listener serves both the right icon and the right text.
 */
package com.normeno.lib.widgets.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeno.lib.R;

public class DefaultTitleBar extends BaseTitleBar<DefaultTitleBar.DefaultTitleBarBuilder.DefaultParams> {
    /**
     * These public view fields are filled by bindViews during construction.
     */
    public View rootView;
    public TextView titleView;
    public TextView rightTextView;
    public ImageView rightIconView;
    public ImageView leftIconView;

    public DefaultTitleBar(DefaultTitleBar.DefaultTitleBarBuilder.DefaultParams p) {
        super(p);
    }

    @Override
    public void bindViews() {
        this.rootView = getTitleBarView();
        // Title and right text keep their layout state when the value is null or empty.
        this.titleView = setTitleText(R.id.tv_toolbar_title, getParams().title);
        this.rightTextView = setTitleText(R.id.tv_rightText, getParams().rightText);
        //设置右边文字颜色
        if (getParams().rightTextColor != 0) {
            rightTextView.setTextColor(getParams().rightTextColor);
        }
        // setIconResource returns the found view, cast here to ImageView. rightIcon defaults to 0,
        // so without setRightIcon the right image is cleared.
        this.rightIconView = (ImageView) setIconResource(R.id.iv_rightBt, getParams().rightIcon);
        this.leftIconView = (ImageView) setIconResource(R.id.iv_leftBt, getParams().leftIcon);
        //设置右侧按钮的点击事件
        setIconClickListener(R.id.iv_rightBt, getParams().rightClickListener);
        setIconClickListener(R.id.tv_rightText, getParams().rightClickListener);
        setIconClickListener(R.id.iv_leftBt, getParams().leftClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.defaulthead_layout;
    }

    public static class DefaultTitleBarBuilder extends TitleBarBuilder {
        /**
         * One params object per builder, and build hands this same object to every bar it creates.
         * Setters called after build therefore change what that bar's getParams returns, though
         * its views are already bound.
         */
        private DefaultParams params;

        public DefaultTitleBarBuilder(Context context, ViewGroup container) {
            super(context, container);
            params = new DefaultParams(context, container);
        }

        public DefaultTitleBarBuilder(Context context) {
            // Without a container, the base class by default looks one up in the activity's header
            // layout.
            super(context, null);
            params = new DefaultParams(context, null);
        }

        public DefaultTitleBarBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public DefaultTitleBarBuilder setRightText(String rightText) {
            params.rightText = rightText;
            return this;
        }

        public DefaultTitleBarBuilder setRightIcon(int rightIcon) {
            params.rightIcon = rightIcon;
            return this;
        }

        /**
         * 设置右侧文字颜色
         */
        public DefaultTitleBarBuilder setRightTextColor(int rightTextColor) {
            params.rightTextColor = rightTextColor;
            return this;
        }

        public DefaultTitleBarBuilder setRightClickListener(View.OnClickListener rightClickListener) {
            params.rightClickListener = rightClickListener;
            return this;
        }

        public DefaultTitleBarBuilder setLeftIcon(int id) {
            params.leftIcon = id;
            return this;
        }

        public DefaultTitleBarBuilder setLeftClickListener(View.OnClickListener listener) {
            params.leftClickListener = listener;
            return this;
        }

        @Override
        public DefaultTitleBar build() {
            // Building constructs the bar immediately, which inflates and inserts it into the
            // container.
            return new DefaultTitleBar(params);
        }

        public static class DefaultParams extends TitleBarParams {
            private String title;

            /**
             * 右侧文字
             */
            private String rightText;
            /**
             * 右侧图标
             */
            private int rightIcon;
            private int rightTextColor;
            /**
             * 右侧点击事件
             */
            private View.OnClickListener rightClickListener;

            /**
             * Default back icon, kept unless setLeftIcon passes another resource or 0.
             */
            private int leftIcon = R.drawable.nav_return;

            private View.OnClickListener leftClickListener;

            public DefaultParams(Context context, ViewGroup container) {
                super(context, container);
                // Default back action: finish the context when it is an Activity, otherwise do
                // nothing.
                leftClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                };
            }
        }

    }
}
