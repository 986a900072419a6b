package com.normeno.lib.mvp;

import android.app.Activity;
import android.os.Bundle;

import me.yokeyword.fragmentation.SupportFragment;

public interface IBaseFragmentView extends BaseView {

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

    void startNewFragment(SupportFragment targetFragment);

    void startNewFragmentWithPop(SupportFragment targetFragment);

    void popToFragment(Class<?> targetFragment, boolean includeSelf);

    void startNewFragmentForResult(SupportFragment targetFragment, int requestCode);

    Activity getBindActivity();

    void setOnFragmentResult(int resultCode, Bundle data);

    boolean isFragmentVisible();
}
