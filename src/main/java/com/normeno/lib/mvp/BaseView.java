package com.normeno.lib.mvp;

public interface BaseView {

    void showProgress(String message);

    void dismissProgress();

    void hideLoading();

    void showToast(String message);
}
