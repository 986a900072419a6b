/*
 * Joins BaseCompatFragment to the MVP fragment contract. A presenter from createPresenter is
 * attached each time the view is created and detached on destroy. Fragment navigation goes to
 * Fragmentation's start and pop calls, and activity navigation goes to the host's launch helpers.
 */
package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.normeno.lib.R;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.mvp.IBaseFragmentView;
import com.normeno.lib.util.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMVPCompatFragment<P extends BasePresenter> extends BaseCompatFragment implements IBaseFragmentView {

    public P presenter;

    @Override
    public void initProgressDialog() {
        super.initProgressDialog();
        // onViewCreated calls this each time the view is rebuilt, for example on return from the
        // back stack, so the old presenter is detached before a new one is attached. It runs after
        // initArguments but before initView, so only initView can use the presenter.
        if (null != presenter) {
            presenter.detachView();
        }
        presenter = (P) createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    @Override
    public void startNewFragment(@NonNull SupportFragment targetFragment) {
        start(targetFragment);
    }

    @Override
    public void startNewFragmentWithPop(@NonNull SupportFragment targetFragment) {
        startWithPop(targetFragment);
    }

    @Override
    public void popToFragment(Class<?> targetFragment, boolean includeSelf) {
        popTo(targetFragment, includeSelf);
    }

    @Override
    public void startNewFragmentForResult(@NonNull SupportFragment targetFragment, int requestCode) {
        startForResult(targetFragment, requestCode);
    }

    @Override
    public Activity getBindActivity() {
        return activity;
    }

    /**
     * The host must be a BaseCompatActivity, or this cast fails; the same holds for the two other
     * activity launches below.
     */
    @Override
    public void startNewActivity(@NonNull Class<?> targetActivity) {
        ((BaseCompatActivity) activity).launchActivity(targetActivity);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> targetActivity, Bundle bundle) {
        ((BaseCompatActivity) activity).launchActivityWithBundle(targetActivity, bundle);
    }

    @Override
    public void setOnFragmentResult(int resultCode, Bundle data) {
        setFragmentResult(resultCode, data);
    }

    @Override
    public void startNewActivityForResult(@NonNull Class<?> targetActivity, Bundle bundle, int requestCode) {
        ((BaseCompatActivity) activity).launchActivityForResultWithBundle(targetActivity, bundle, requestCode);
    }

    @Override
    public void back() {
        // The boolean result is dropped, so when this fragment does not pop, nothing else happens.
        onBackPressedSupport();
    }


    @Override
    public boolean isFragmentVisible() {
        return isSupportVisible();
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
        hideSoftInput();
    }

}
