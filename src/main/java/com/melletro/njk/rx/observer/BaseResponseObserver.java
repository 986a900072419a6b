/*
 * Maps a wrapped server response onto success and failure hooks as an RxJava Observer. onNext
 * sends successful responses to the abstract onSuccess, and turns the others into a BaseException
 * routed through onError. There it is classified with timeouts, JSON errors and HTTP errors into a
 * message that may be toasted and is then passed to onFailure.
 */
package com.melletro.njk.rx.observer;

import com.google.gson.JsonSyntaxException;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;
import com.normeno.lib.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class BaseResponseObserver<T> implements Observer<BaseResponseBean<T>> {

    /**
     * Defaults to true; the Boolean constructor unboxes its argument, so passing null throws a
     * NullPointerException.
     */
    private boolean toastEnabled = true;

    public BaseResponseObserver(Boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
    }

    public BaseResponseObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResponseBean<T> response) {
        // A failed response never reaches onSuccess; its code and message become a BaseException
        // handled like a transport error.
        if (response.isSuccess()) {
            onSuccess(response.getResult());
        } else {
            onError(new BaseException(response.getCode(), response.getMsg()));
        }
    }

    /**
     * 返回成功
     */
    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        // A null throwable is ignored: there is no toast and no onFailure call.
        if (e == null) return;
        String msg = null;
        if (e instanceof SocketTimeoutException) {
            msg = "";
        } else if (e instanceof JsonSyntaxException) {
            msg = "";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // HTTP codes below 500 leave msg null, and that null is what reaches the toast and
            // onFailure.
            if (httpException.code() >= 500) {
                msg = "" + httpException.code() + "";
            }
        } else if (e instanceof BaseException) {
            BaseException baseException = (BaseException) e;
            // Any code other than 9009 uses the server's message; 9009 goes to handleTokenExpired
            // and replaces that message.
            if (baseException.getCode() != 9009) {
                msg = e.getMessage();
            } else {
                handleTokenExpired();
                msg = "";
            }
        } else {
            msg = "";
        }
        if (toastEnabled) {
            ToastUtils.show(msg);
        }
        onFailure(msg);
    }

    /**
     * No-op by default; subclasses override it to react after the toast.
     */
    protected void onFailure(String msg) {
    }

    private void handleTokenExpired() {
    }


    @Override
    public void onComplete() {
    }
}
