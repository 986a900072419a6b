/*
 * Success-side RxJava consumer shared by the presenters. Before handing the value to the abstract
 * onSuccess, it dismisses the view's progress dialog unless silent is set. It also ends any
 * pull-to-refresh or load-more that is running on the refresh layout of a fragment or activity
 * view. The String constructor opens a progress dialog as soon as the consumer is built, so the
 * dialog's life spans the request.
 */
package com.melletro.njk.rx.observer;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.lib.mvp.BaseView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;

import io.reactivex.functions.Consumer;

public abstract class BaseConsumer<T> implements Consumer<T> {
    private BaseView view;

    /**
     * Set only through the two-argument boolean constructor; the other constructors leave it
     * false, so progress is dismissed.
     */
    private boolean silent = false;

    public BaseConsumer(BaseView view) {
        this(view, false);
    }

    public BaseConsumer(BaseView view, boolean silent) {
        this.view = view;
        this.silent = silent;
    }

    /**
     * A non-null message calls view.showProgress at once, so view must be non-null in that case. A
     * null message opens no dialog.
     */
    public BaseConsumer(BaseView view, String message) {
        this.view = view;
        if (message != null) {
            view.showProgress(message);
        }

    }

    @Override
    public void accept(T t) throws Exception {
        // With no view the value is dropped and onSuccess is never called.
        if (view == null) return;
        if (!silent) {
            view.dismissProgress();
        }
        // Always passes true, so a running refresh or load-more is marked successful before
        // onSuccess runs.
        finishRefresh(true);
        onSuccess(t);
    }

    /**
     * Only a layout in the Refreshing or Loading state is finished; other states and views of
     * other types are left alone.
     */
    private void finishRefresh(boolean success) {
        if (view instanceof BaseCompatFragment) {
            BaseCompatFragment fragment = (BaseCompatFragment) view;
            if (fragment.refreshLayout != null) {
                if (fragment.refreshLayout.getState() == RefreshState.Refreshing) {
                    fragment.refreshLayout.finishRefresh(success);
                } else if (fragment.refreshLayout.getState() == RefreshState.Loading) {
                    fragment.refreshLayout.finishLoadMore(success);
                }
            }
        } else if (view instanceof BaseCompatActivity) {
            BaseCompatActivity activity = (BaseCompatActivity) view;
            if (activity.refreshLayout != null) {
                if (activity.refreshLayout.getState() == RefreshState.Refreshing) {
                    activity.refreshLayout.finishRefresh(success);
                } else if (activity.refreshLayout.getState() == RefreshState.Loading) {
                    activity.refreshLayout.finishLoadMore(success);
                }
            }
        }
    }

    public abstract void onSuccess(T bean);
}
