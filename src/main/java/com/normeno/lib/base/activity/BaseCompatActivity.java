/*
 * Base activity that every screen in the library extends: it wraps the subclass layout in a shared
 * container, binds views, applies the status bar style, listens for connectivity changes and
 * tracks the activity in ActivityStackManager. onCreate fixes the orientation first on API 26,
 * then initActivity calls the setup hooks in a fixed order, and subclasses fill in getLayoutId,
 * initView and initData. The transitionEnabled flag set in initState decides whether every launch
 * and finish plays the zoom animations. onDestroy undoes the setup: it clears disposables, removes
 * the activity from the stack, releases ImmersionBar and unregisters the receiver.
 */
package com.normeno.lib.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.common.ActivityStackManager;
import com.normeno.lib.util.AppLogger;
import com.normeno.lib.util.AppUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseCompatActivity extends SupportActivity {

    protected Context context;
    public SmartRefreshLayout refreshLayout;
    protected LoadingDialog progressDialog;
    /**
     * activity 切换动画是否开启标识
     */
    protected boolean transitionEnabled;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Holds RxJava subscriptions added through addDisposable; onDestroy clears it, which disposes
     * them so their callbacks stop once the activity is gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();


    protected ImmersionBar immersionBar;
    /**
     * 网络变化广播接收者
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * 网络变化广播接收者是否已经注册
     */
    private boolean networkReceiverRegistered;

    /**
     * Turns each connectivity broadcast into an onStateChanged call carrying the availability at
     * that moment, not the details in the intent.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                onStateChanged(NetworkUtils.isNetworkAvailable(context));
            }
        }
    }

    /**
     * 网络状态发生变化时会调用
     *
     * @param connected {@code true} 表示网络连接正常，反之 {@code false}
     */
    protected void onStateChanged(boolean connected) {
    }

    /**
     * Reaches Activity's private mActivityInfo by reflection and sets its orientation to
     * unspecified, dropping the fixed orientation declared for the activity. Any reflection
     * failure is printed and returns false, and the orientation is left unchanged.
     */
    private boolean resetScreenOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo targetActivityInfo = (ActivityInfo) field.get(this);
            targetActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the theme's window attributes through the platform's internal styleable array and asks
     * ActivityInfo.isTranslucentOrFloating about them by reflection. Any failure is printed and
     * yields false, so the window is then treated as opaque.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowArray = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowArray);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, (Object) typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform rejects a fixed orientation for a translucent or floating
        // activity, so the orientation must be cleared before super.onCreate runs that check.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()){
            boolean result = resetScreenOrientation();
            AppLogger.logDebugMessage("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window and the Fragmentation support state exist
        // before the layout is set.
        initActivity(savedInstanceState);
    }

    private void registerNetworkReceiver() {
        //注册网络变化的 receiver
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        networkReceiverRegistered = true;
    }

    private void initActivity(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up views that only
        // exist once it is inflated.
        setContentView(inflateContentView(getLayoutId()));
        ButterKnife.bind(this);
        registerNetworkReceiver();
        initImmersionBar();
        // Goes through the overridden setRequestedOrientation, so on API 26 a translucent activity
        // skips this call.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before initView and initData, because it creates context and progressDialog,
        // sets transitionEnabled and, in subclasses, the presenter those hooks may use.
        initState();
        initView(savedInstanceState);
        initData();
        // Added to the stack only after every init step returns, so an exception in the subclass
        // hooks leaves it untracked.
        ActivityStackManager.getInstance().addActivity(this);
    }

    private View inflateContentView(int layoutResID) {
        // The shared base_activity root is inflated without a parent. The subclass layout is then
        // attached inside base_activity_content with attachToRoot true, so both views become one
        // tree.
        View contentView = LayoutInflater.from(this).inflate(R.layout.base_activity, null);
        ViewGroup contentWrapper = contentView.findViewById(R.id.base_activity_content);
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);
        return contentView;
    }


    protected boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        //强制应用字体大小不跟随设置字体的变更而变更
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN triggers the helper, once per gesture; the event is always passed
            // on to super, so touch handling is unchanged.
            AppUtils.hideSoftInputOnTouchOutside(ev, getCurrentFocus(), BaseCompatActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showProgress(String message) {
        // Needs initState to have created progressDialog. A dialog already showing is dismissed
        // first, then shown again with the new message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation.
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_finish_trans_in, R.anim.activity_finish_trans_out);
        }
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract int getLayoutId();

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Mirrors the onCreate fix: on API 26 a translucent window ignores every orientation
        // request instead of letting the platform reject it.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()){
            AppLogger.logDebugMessage("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * 隐藏输入法键盘
     */
    protected boolean hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        try {
            if (isImmersionBarEnabled()) {
                immersionBar = ImmersionBar.with(this);
                // White status bar with dark icons, darkened by 0.2 where dark icons are
                // unsupported; fitsSystemWindows keeps the content below the bar.
                immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a status bar failure from aborting onCreate; the failure is
            // only logged.
            Logger.t("CATCH_ERROR").i(e.toString());
        }
    }

    /**
     * init instances and objects
     */
    protected void initState() {
        context = this;
        progressDialog = new LoadingDialog(this);
        // Transitions start enabled; a subclass can call setTransitionEnabled(false) after
        // super.initState to switch off every launch and finish animation.
        transitionEnabled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every subscription but keeps the container usable.
        disposables.clear();
        ActivityStackManager.getInstance().removeActivity(this);
        if (immersionBar != null) {
            immersionBar.destroy();  //在BaseActivity里销毁
        }

        // Unregistering a receiver that was never registered throws, hence the flag check.
        if (networkReceiverRegistered) {
            unregisterReceiver(networkReceiver);
        }
    }


    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void launchActivityWithIntent(Class<?> cls, Intent intent) {
        // The caller's intent, with its extras and flags, is reused and only its target class is
        // replaced.
        intent.setClass(this, cls);
        startActivity(intent);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    protected void setTransitionEnabled(boolean enabled) {
        this.transitionEnabled = enabled;
    }

    public void launchActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle simply sends no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void launchActivityForResultWithBundle(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // The result comes back through onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }
}
