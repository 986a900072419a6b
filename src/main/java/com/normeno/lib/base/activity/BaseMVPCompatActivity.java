/*
 * Joins BaseCompatActivity to the MVP view contract: a presenter from createPresenter is attached
 * during initState and detached on destroy. The IBaseActivityView calls are forwarded to the base
 * launch, dialog, toast and keyboard helpers.
 */
package com.normeno.lib.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.normeno.lib.R;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.mvp.IBaseActivityView;
import com.normeno.lib.util.ToastUtils;

public abstract class BaseMVPCompatActivity<P extends BasePresenter> extends BaseCompatActivity implements IBaseActivityView {

    protected P presenter;

    /**
     * 初始化Presenter
     */
    @Override
    protected void initState() {
        super.initState();
        // initState runs before initView and initData, so both can already use the presenter; a
        // null result leaves the activity without one.
        presenter = (P) createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches after the base teardown, which has already cleared disposables and unregistered
        // the receiver.
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    @Override
    public void startNewActivity(@NonNull Class<?> targetActivity) {
        launchActivity(targetActivity);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> targetActivity, Bundle bundle) {
        launchActivityWithBundle(targetActivity, bundle);
    }

    @Override
    public void startNewActivityForResult(@NonNull Class<?> targetActivity, Bundle bundle, int requestCode) {
        launchActivityForResultWithBundle(targetActivity, bundle, requestCode);
    }

    @Override
    public void back() {
        super.onBackPressedSupport();
    }

    @Override
    public void showWaitDialog(String message) {
        // A null or empty message falls back to the shared loading string.
        showProgress(TextUtils.isEmpty(message) ? getResources().getString(R.string.loading) : message);
    }

    @Override
    public void hideWaitDialog() {
        dismissProgress();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void hideKeyboard() {
        hideInputMethod();
    }
}
