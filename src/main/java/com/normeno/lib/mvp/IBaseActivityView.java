package com.normeno.lib.mvp;

import android.os.Bundle;

public interface IBaseActivityView extends BaseView {

    void startNewActivity(Class<?> targetActivity);

    void startNewActivity(Class<?> targetActivity, Bundle bundle);

    void startNewActivityForResult(Class<?> targetActivity, Bundle bundle, int requestCode);

    void back();

    void showWaitDialog(String message);

    void hideWaitDialog();

    void showToast(String message);

    void refreshView();

    void hideKeyboard();

    BasePresenter createPresenter();
}
