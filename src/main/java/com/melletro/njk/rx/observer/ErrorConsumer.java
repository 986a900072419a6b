package com.melletro.njk.rx.observer;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.lib.mvp.BaseView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;
import com.normeno.lib.rx.BaseException;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Error-side RxJava consumer paired with BaseConsumer. It dismisses progress and loading, marks
 * any running refresh or load-more as failed, and works out a message. A non-empty custom message
 * overrides any classification. It toasts the message through the view when enabled, then calls
 * the overridable onFailure. Presenters subclass it to chain view callbacks after this shared
 * handling.
 */
public class ErrorConsumer implements Consumer<Throwable> {
    private BaseView view;
    private String customMessge;
    /**
     * Defaults to true; only the constructors taking a boolean can turn it off.
     */
    private boolean toastEnabled = true;

    public ErrorConsumer(BaseView view, String customMessge, boolean toastEnabled) {
        this.view = view;
        this.customMessge = customMessge;
        this.toastEnabled = toastEnabled;
    }

    public ErrorConsumer(BaseView view, boolean toastEnabled) {
        this.view = view;
        this.toastEnabled = toastEnabled;
    }

    public ErrorConsumer(BaseView view, String customMessge) {
        this.view = view;
        this.customMessge = customMessge;
    }

    public ErrorConsumer(BaseView view) {
        this.view = view;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        // With no view the error is dropped, and onFailure is not called either.
        if (view == null) return;
        view.dismissProgress();
        view.hideLoading();
        e.printStackTrace();
        finishRefresh(false);
        // The exception's own message is the default, and it is kept for HTTP codes below 500.
        String msg = e.getMessage();
        if (TextUtils.isEmpty(customMessge)) {
            if (e instanceof SocketTimeoutException) {
                msg = "";
            } else if (e instanceof JsonSyntaxException) {
                msg = "";
            } else if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                if (httpException.code() >= 500) {
                    msg = "" + httpException.code() + "";
                }
            } else if (e instanceof BaseException) {
                BaseException baseException = (BaseException) e;
                msg = e.getMessage();
                int code = baseException.getCode();
                // Codes 9009 and 10000 trigger redirectToLogin, with the host activity when the
                // view is a fragment, and replace the server message.
                if (code == 9009 || code == 10000) {
                    if (view instanceof BaseCompatActivity) {
                        redirectToLogin((BaseCompatActivity) view);
                    } else if (view instanceof BaseCompatFragment) {
                        redirectToLogin(((BaseCompatFragment) view).getActivity());
                    }
                    msg = "";
                }
            } else {
                msg = "";
            }
        } else {
            // A non-empty custom message skips classification entirely, including the redirect for
            // codes 9009 and 10000.
            msg = customMessge;
        }
        if (toastEnabled) {
            // The toast goes through the view, not through a global utility as in
            // BaseResponseObserver.
            view.showToast(msg);
        }
        // Runs whether or not a toast was shown, so subclass callbacks such as onInquiryInfoError
        // always fire when a view exists.
        onFailure(e, msg);
    }

    /**
     * Same logic as BaseConsumer.finishRefresh, but always called with false, so a running refresh
     * or load-more ends as failed.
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

    /**
     * No-op hook; subclasses call super then add their own view callbacks.
     */
    protected void onFailure(Throwable e, String msg) {
    }

    private void redirectToLogin(Activity activity) {

    }
}
