/*
 * Base fragment built on Fragmentation's SupportFragment. onAttach keeps the host Activity;
 * onCreateView takes a custom view or inflates getLayoutId; onViewCreated then pins portrait,
 * binds views, reads arguments, creates the loading dialog and calls initView, in that order.
 * ImmersionBar is applied on each onSupportVisible when enabled, which is off by default. View
 * bindings are released in onDestroyView and subscriptions in onDetach.
 */
package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseCompatFragment extends SupportFragment {

    protected Context context;
    protected Activity activity;
    protected String tag;
    protected LoadingDialog progressDialog;
    public SmartRefreshLayout refreshLayout;
    private Unbinder unbinder;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity set in onAttach, which always runs before the view is created.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tag = getClass().getSimpleName();
        unbinder = ButterKnife.bind(this, view);
        // getArguments may be null when the fragment was created without arguments; the default
        // initArguments ignores it.
        initArguments(getArguments());
        initProgressDialog();
        initView(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (onCreateCustomView() != null) {
            // A non-null custom view takes precedence, and getLayoutId is then not used.
            return onCreateCustomView();
        } else {
            return inflater.inflate(getLayoutId(), container, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is cast to Activity, so the fragment must be hosted by an Activity.
        activity = (Activity) context;
        this.context = context;
        super.onAttach(context);
    }

    public void initProgressDialog() {
        progressDialog = new LoadingDialog(activity);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    //默认Fragment不开启immersionBar
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every visibility change to visible, so a restored page reapplies its status bar
        // style.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @LayoutRes
    public abstract int getLayoutId();

    public void initArguments(Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bindings must be released with the view, since it can be destroyed while the fragment
        // stays on the back stack.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subscriptions live until detach, not until onDestroyView, so they can outlast the
        // fragment's view.
        disposables.clear();
    }

    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getFragmentManager() != null) {
            // With more than one entry (say 2) this fragment pops and the back press is consumed;
            // with 1 or 0 false hands it to the activity. Without a fragment manager true is
            // returned.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                pop();
            } else {
                return false;
            }
        }
        return true;
    }

    public View onCreateCustomView() {
        return null;
    }

    public void showProgress(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
