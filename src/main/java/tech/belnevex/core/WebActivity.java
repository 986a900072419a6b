/*
 * Runs one web page inside a MADWebView, with its look and behaviour driven by string parameters
 * read from a pooled context in ContextPool. onCreate finds that context in one of two ways: from
 * the bundle Engine holds after a configuration-change broadcast, or from the launching intent. It
 * then sets up the window, creates the web view and loads the __Path URL. After that it lays a
 * placeholder image, a RightBar (close button and progress bar) and an optional splash over the
 * page. Web view callbacks update progress and remove these overlays when the page finishes. A
 * WebViewEventDispatcher turns back, appear and disappear events into JavaScript window events.
 * Teardown in releaseResources can be reached from both onStop and onDestroy.
 */
package tech.belnevex.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.callback.OnCompleteListener;
import tech.belnevex.core.customview.IMADPCustomViewTemplate;
import tech.belnevex.core.customview.MADPCustomViewManager;
import tech.belnevex.core.glide.ImageLoadCallback;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpRequestTask;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.Permission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.rightbar.RightBar;
import tech.belnevex.core.splash.CustomSplashUtil;
import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.utils.ActivityUtils;
import tech.belnevex.core.utils.KeyboardUtils;
import tech.belnevex.core.utils.ColorUtils;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.device.NumberChecker;
import tech.belnevex.core.device.PlaceholderImageHelper;
import tech.belnevex.core.webview.WebViewEventCallback;
import tech.belnevex.core.webview.WebViewEventDispatcher;

/**
 * WebActivity加载MADWebView作为内容页面
 */
public class WebActivity extends AppCompatActivity
        implements MADWebView.WebPageListener, WebViewEventCallback, OnCompleteListener, ImageLoadCallback {
    private static final String TAG = "WebActivity";
    /**
     * Created in onCreate and set to null in releaseResources, which is why most lifecycle and
     * event methods check it for null before use.
     */
    private MADWebView webView;
    /**
     * Receives the delayed inject-status runnable from onJsApiInjected and is cleared at the end
     * of releaseResources.
     */
    private DelayedTaskQueue taskQueue;
    //页面加载过程中占位图片View
    private ImageView placeholderView;
    //占位图片是否还显示中
    private boolean pageLoading = true;
    /**
     * The placeholder ImageView is tagged with this object once, when it is first created, and
     * removePlaceholderView finds the view by it. setPlaceholderTag therefore affects the view's
     * tag only if it is called before addPlaceholderView first runs.
     */
    private Object placeholderTag = new Object();
    /**
     * Per-page context from ContextPool; every x- configuration parameter is read through it, and
     * it is set to null in releaseResources after its activity reference is cleared.
     */
    private ContextPool.MADContext context;
    /**
     * Placeholder image download started by initPlaceholderImage, kept so releaseResources can
     * cancel it while it is still running.
     */
    private HttpRequestTask httpTask;
    /**
     * Created only when x-rightButton or x-progressBar is "yes"; otherwise it stays null and the
     * progress and finish callbacks skip it.
     */
    private RightBar rightBar;
    /**
     * Either the launching intent's extras or the bundle Engine held after a configuration change;
     * it supplies __Path and __Name, and configReceiver hands it back to Engine.
     */
    private Bundle bundle;
    /**
     * Set to false by configReceiver, so teardown after a configuration-change broadcast leaves
     * this page's context in ContextPool instead of removing it.
     */
    private boolean shouldRemoveFromPool = true;
    /**
     * Created last in onCreate with this activity as its callback; onBackPressed, onPause and
     * onResume report to it, and the onEventBack, onViewAppear and onViewDisappear methods below
     * turn its events into page events.
     */
    private WebViewEventDispatcher lifecycleHelper;
    // 屏幕旋转广播接收器期间不能多次被unregister
    private boolean receiverUnregistered = false;

    /**
     * Weak reference to this activity, passed to KeyboardUtils and to the splash callback.
     */
    private WeakReference<WebActivity> weakActivity = new WeakReference<WebActivity>(this);

    @Override
    public void finish() {
        MADPLogger.d("WebActivity--[finish]--activity:" + this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in layers. The dispatcher is told first so the page can get its back event.
     * The page can then keep the activity open by setting the session value __handleBackEvent to
     * "yes", or the web view can refuse through canClose. Only when neither stops it does the
     * pooled context finish the page.
     */
    @Override
    public void onBackPressed() {
        if (null != this.lifecycleHelper) {
            this.lifecycleHelper.dispatchEventBack();
        }

        if (this.context.sessionGetString("__handleBackEvent").equals("yes")) {
            return;
        }
        if (this.webView != null && !this.webView.canClose()) {
            return;
        }
        this.context.finish();
    }

    /**
     * 根据配置屏幕横屏
     */
    private void applyLandscapeOrientation() {
        // 如果配置了横屏
        if ("yes".equals(this.context.getParam("x-horizontalScreen")) &&
                this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The orientation is requested only when it is not already landscape, so a recreated
            // activity does not request it again.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Order matters here. The context must be resolved before any step that reads x- parameters.
     * The placeholder and RightBar are added to the content frame after setContentView, so they
     * sit on top of the web view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskQueue = new DelayedTaskQueue();

        // 手机切换语言时候，系统设置改变activity重启需要bundle来重新打开activity
        if (Engine.getBundle() != null && savedInstanceState != null) {
            // Recreation path: it needs both a saved state and a bundle stored by configReceiver.
            // The context is looked up by that bundle, and Engine's copy is cleared so a later
            // fresh launch does not reuse it.
            MADPLogger.d("WebActivity Engine.getBundle is not null");
            this.bundle = Engine.getBundle();
            this.context = ContextPool.sharedPool().get(this.bundle);

            Engine.setBundle(null);
        } else {
            MADPLogger.d("WebActivity Engine.getBundle is null");
            // Normal launch: keep the starting intent's extras and look up the context for this
            // activity.
            this.bundle = this.getIntent().getExtras();

            this.context = ContextPool.sharedPool().get(this);
        }

        // Without a context no parameter can be read, so the activity finishes before any view is
        // created.
        if (context == null) {
            MADPLogger.d("WebActivity--[onCreate]--无法载入该功能:" + "[path=" + bundle.getString("__Path") + " ,name=" + bundle.getString("__Name"));

            finish();
            return;
        }

        //设置是否安全
        applySecureFlag();

        //设置横屏
        applyLandscapeOrientation();

        //设置状态栏,导航栏,字体等属性
        applyStatusBarSettings();

        //设置背景色
        applyBackgroundColor();

        //设置骨架屏
        loadSkeletonImage();

        this.webView = new MADWebView(this);
        // A transparent web view lets the window background show through until the page paints,
        // whether that background is the configured colour or the skeleton image.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setup(this, this);
        this.webView.setGeolocationEnabled(true);

        String path = this.bundle.getString("__Path");
        // The __Path value is loaded as given, before the view is attached by setContentView.
        this.webView.loadUrl(path);
        this.setContentView(this.webView);

        //占位图
        initPlaceholderImage();

        //右侧关闭按钮与进度条
        initRightBar();

        //闪屏
        initSplash();

        Countly.onCreate(this);

        MADPLogger.d("Magician--[onCreate]--activity:" + this);

        ActivityUtils.applyFixedHeight(this, 0);

        // 监听系统配置改变
        registerConfigReceiver();

        // Created after the receiver is registered and last in onCreate; onJsApiInjected does
        // nothing if it fires before this assignment.
        lifecycleHelper = new WebViewEventDispatcher();
        lifecycleHelper.setCallback(this);

    }

    @Override
    protected void onDestroy() {

        MADPLogger.d("WebActivity--[onDestroy]--activity:" + this);

        super.onDestroy();

        // Releases only once the activity is really destroyed. releaseResources may already have
        // run from onStop if the activity was finishing.
        if (this.isDestroyed()) {
            releaseResources();
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // This may run twice, once from onStop when finishing and again from onDestroy. The null
        // checks and receiverUnregistered stop the task cancel, web view destroy and unregister
        // from repeating.
        MADPLogger.d("WebActivity--[releaseResouces]--activity:" + this);
        // After a configuration-change broadcast the context is left in ContextPool instead of
        // being removed.
        if (shouldRemoveFromPool) {
            ContextPool.sharedPool().remove(this);
        }
        if (httpTask != null) {
            if (httpTask != null) {
                // Only an unfinished task is cancelled; passing true lets AsyncTask interrupt a
                // download that is already running.
                if (httpTask.getStatus() != AsyncTask.Status.FINISHED) {
                    httpTask.cancel(true);
                }
            }
            httpTask = null;
        }
        if (this.webView != null) {
            MADPLogger.d("WebActivity--[releaseResouces]--mWebView onDestroy");
            this.webView.onDestroy();

            this.webView = null;
        }
        StatusBarHelper.with(this).destroy();

        // The pooled context's activity reference is cleared first, so a context that stays in the
        // pool no longer points at this activity.
        if (this.context != null) {
            if (this.context.mActivity != null) {
                this.context.mActivity = null;
            }
            this.context = null;
        }

        // The receiver was registered on the application context, so it is unregistered there. The
        // flag prevents a second unregister, which would throw IllegalArgumentException, and any
        // exception is logged, not rethrown.
        if (!receiverUnregistered) {
            MADPLogger.d("WeexActivity unregisterReceiver ");
            try {
                this.getApplicationContext().unregisterReceiver(configReceiver);
            } catch (Exception e) {
                MADPLogger.e("WebActivity--[releaseResouces]--unregisterReceiver:" + e);
            }
            Engine.setBundle(null);
            receiverUnregistered = true;
        }

        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.destroy();
        }

        // Pending work here includes the delayed runnable from onJsApiInjected, which calls into
        // the dispatcher destroyed just above.
        if (this.taskQueue != null) {
            this.taskQueue.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {

        // The web view is paused before the default handling. The dispatcher is told the view
        // disappeared last, which leads to the page's disappear event.
        if (this.webView == null) {
            MADPLogger.d("WebActivity::onPause::mWebView is null");
        } else {
            this.webView.onPause();
        }

        super.onPause();

        // Hides the soft keyboard if it is showing as the page loses the foreground.
        if (KeyboardUtils.isSoftInputVisible(weakActivity.get())) {
            KeyboardUtils.hideSoftInput(weakActivity.get());
        }

        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.setViewAppearStatus(WebViewEventDispatcher.VIEW_DISAPPEAR);
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        // Mirrors onPause in reverse: the web view resumes first, and the appear status is
        // reported after the default handling.
        if (this.webView == null) {
            MADPLogger.d("WebActivity::onResume::mWebView is null");
        } else {
            this.webView.onResume();
        }
        super.onResume();

        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.setViewAppearStatus(WebViewEventDispatcher.VIEW_APPEAR);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        MADPLogger.d("Magician--[onStart]--activity:" + this);

        // The analytics session start is reported only when a context exists, both x-funcName and
        // x-funcType are set, and Countly is initialised; otherwise only logs are written.
        if (this.context == null) {
            return;
        }

        MADPLogger.d("Magician--[onStart]--ctx:" + this.context);

        if (TextUtils.isEmpty(this.context.getParam("x-funcName")) ||
                TextUtils.isEmpty(this.context.getParam("x-funcType"))) {
            return;
        }

        MADPLogger.d("Magician--[onStart]--x-funcName:" + this.context.getParam("x-funcName") + " ,x-funcType:" + this.context.getParam("x-funcType"));

        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance()
                    .onStart(this, WebActivity.class.getSimpleName(), this.context.getParam("x-funcName"), this.context.getParam("x-funcType"));
        } else {
            MADPLogger.d("Magician--[onStart]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
    }

    @Override
    protected void onStop() {
        // Mirrors onStart for the analytics stop event. Resources are released only when the
        // activity is finishing, and this happens before the default onStop; a plain move to the
        // background keeps everything.
        MADPLogger.d("Magician--[onStop]--activity:" + this);

        if (this.context != null) {
            MADPLogger.d("Magician--[onStop]--ctx:" + this.context);

            if (!TextUtils.isEmpty(this.context.getParam("x-funcName")) &&
                    !TextUtils.isEmpty(this.context.getParam("x-funcType"))) {

                MADPLogger.d("Magician--[onStop]--x-funcName:" + this.context.getParam("x-funcName") + " ,x-funcType:" + this.context.getParam("x-funcType"));

                if (Countly.sharedInstance().isInitialized()) {
                    Countly.sharedInstance()
                            .onStop(WebActivity.class.getSimpleName(), this.context.getParam("x-funcName"), this.context.getParam("x-funcType"));
                } else {
                    MADPLogger.d("Magician--[onStop]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
                }
            }
        }

        if (this.isFinishing()) {
            releaseResources();
        }
        super.onStop();
    }

    /**
     * 监听系统配置改变
     */
    public void registerConfigReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered on the application context, so releaseResources must unregister from the same
        // context.
        this.getApplicationContext().registerReceiver(configReceiver, filter);
    }

    /**
     * Colour and height come from x- parameters, with defaults of a gray track, a #FF5722 fill and
     * height 4. The bar is hidden unless x-progressBar is exactly "yes".
     */
    public void setupProgressBar(RightBar rightBar) {

        int progressBarColor = Color.parseColor("#FF5722");

        int progressBarHeight = 4;
        // The height is parsed only when NumberChecker accepts the text. For example, if it
        // accepts "6" the height becomes 6, and a rejected value keeps 4.
        if (!TextUtils.isEmpty(context.getParam("x-progressBarHeight")) && NumberChecker.isNumeric(context.getParam("x-progressBarHeight"))) {
            progressBarHeight = Integer.parseInt(context.getParam("x-progressBarHeight"));
        }

        int bgColor = Color.GRAY;
        // The colour strings go straight to Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse, so they must be in a form such as
        // "#RRGGBB".
        if (!TextUtils.isEmpty(context.getParam("x-progressBarBgColor"))) {
            bgColor = Color.parseColor(context.getParam("x-progressBarBgColor"));
        }

        int pgColor = progressBarColor;
        if (!TextUtils.isEmpty(context.getParam("x-progressBarPgColor"))) {
            pgColor = Color.parseColor(context.getParam("x-progressBarPgColor"));
        }

        rightBar.setProgressBarColors(bgColor, pgColor);
        rightBar.setProgressBarParams(progressBarHeight);

        if (!("yes".equals(context.getParam("x-progressBar")))) {
            rightBar.setProgressBarVisibility(false);
        }

    }

    @Override
    public void onViewDisappear() {
        if (this.webView == null) {
            MADPLogger.d("WebActivity::eventDisAppear::mWebView is null");
            return;
        } else {
            // Turns the dispatcher's disappear event into a window event, using the event object
            // the page exposes as context.eventDisappear.
            this.webView.evaluateJavascript("window.dispatchEvent(context.eventDisappear)", null);
        }
    }

    @Override
    public void onEventBack() {
        if (this.webView == null) {
            MADPLogger.d("WebActivity::onBackPressed::mWebView is null");
            return;
        } else {
            // Same pattern for back: the page receives context.eventBack as a window event.
            this.webView.evaluateJavascript("window.dispatchEvent(context.eventBack)", null);
        }
    }

    /**
     * Entry point for running a script from any thread. Evaluation is posted to the UI thread,
     * where WebView calls must run, and is skipped if the web view has been released by then.
     */
    public void dispatchJsEvent(final String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    MADPLogger.d("WebActivity::dispatchJSEvent::javascript:" + script);
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * The close image comes from x-closeImageBackgroundResourceName. A value containing "/" is
     * mapped to a URL by the context and loaded with Glide. Any other value is looked up as a
     * drawable name. An empty value falls back to the mad_close drawable.
     */
    public void setupRightBar(RightBar rightBar) {

        if (!TextUtils.isEmpty(this.context.getParam("x-closeImageBackgroundResourceName"))) {
            MADPLogger.d("x-closeImageBackgroundResourceName " + this.context.getParam("x-closeImageBackgroundResourceName"));
            if (this.context.getParam("x-closeImageBackgroundResourceName").indexOf("/") > -1) {
                String imgUrl = this.context.getMappedUrl(this.context.getParam("x-closeImageBackgroundResourceName"));
                MADPLogger.d("x-closeImageBackgroundResourceName " + imgUrl);
                // Disk caching is off, so a changed image at the same URL is fetched again; the
                // memory cache is still used.
                Glide.with(this).load(imgUrl)
                        .apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(rightBar.getCloseImageView());
            } else {
                // getIdentifier returns 0 when no drawable has that name, and that id is passed to
                // setCloseImage unchanged.
                rightBar.setCloseImage(getResources().getIdentifier(this.context.getParam("x-closeImageBackgroundResourceName"),
                        "drawable", getBaseContext().getPackageName()));
            }
        } else {
            rightBar.setCloseImage(getResources().getIdentifier("mad_close", "drawable", getBaseContext().getPackageName()));
        }

        // The close button finishes the activity directly, without the back-event checks in
        // onBackPressed.
        rightBar.setRightItemClickListener(new RightBar.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                WebActivity.this.finish();
            }
        });

        // The image and listener are set even when x-rightButton is not "yes"; in that case the
        // button is only hidden.
        if (!"yes".equals(this.context.getParam("x-rightButton"))) {
            rightBar.setRightCloseBtnVisibility(false);
        }

    }

    @Override
    public void onViewAppear() {
        if (this.webView == null) {
            MADPLogger.d("WebActivity::eventAppear::mWebView is null");
            return;
        } else {
            // Same pattern for appear, using context.eventAppear.
            this.webView.evaluateJavascript("window.dispatchEvent(context.eventAppear)", null);
        }
    }

    @Override
    public void onJsApiInjected(final boolean status) {
        MADPLogger.d("WebActivity--[onContextJSAPIInjectSuccess]--status:" + status);

        if (this.lifecycleHelper != null) {
            // 延迟300ms后设置注入状态
            this.taskQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The status is set only while the dispatcher is not yet marked injected, so
                    // once a true status is set, a later false report cannot undo it through this
                    // path.
                    if (!lifecycleHelper.isInjected()) {
                        lifecycleHelper.setInjectStatus(status);
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void onPageProgress(String url, Bitmap icon) {
        // Shows the progress bar on each call unless x-progressBar is exactly "no". This differs
        // from setupProgressBar, where anything but "yes" hides it, so an unset value shows the
        // bar here whenever a RightBar exists.
        if ((this.rightBar != null) && (!("no".equals(this.context.getParam("x-progressBar"))))) {
            rightBar.setProgressBarVisibility(true);
        }
    }

    @Override
    public void onPageFinished(String url) {
        MADPLogger.d("WebActivity::onPageFinished::url: " + url);
        // Ends the loading phase. Late placeholder images are then ignored, the placeholder is
        // removed, and both the close button and the progress bar are hidden, even where the
        // configuration asked for the button.
        pageLoading = false;
        removePlaceholderView();
        if (this.rightBar != null) {
            rightBar.setRightCloseBtnVisibility(false);
            rightBar.setProgressBarVisibility(false);
        }
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(final String url, final String userAgent, String contentDisposition, long contentLength, String mimetype, String charset) {

        // The download starts only after the storage permission is granted. A denial marked
        // never-ask-again opens AndPermission's settings dialog, and any other denial does
        // nothing. When a rationale is requested, AndPermission's rationale dialog is shown.
        AndPermission.with(this)
                .requestCode(10001)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        MADWebView.download(WebActivity.this, url, userAgent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(WebActivity.this, deniedPermissions)) {
                            // 用默认的提示语。
                            AndPermission.defaultSettingDialog(WebActivity.this).show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(WebActivity.this, rationale).show();
                    }
                })
                .start();

    }

    @Override
    public void onProgressChanged(int progress) {
        if ((rightBar != null)) {
            // Progress goes to the bar only when a RightBar was created.
            this.rightBar.setProgress(progress);
        }
    }

    @Override
    public void setPlaceholderTag(Object placeholder) {
        this.placeholderTag = placeholder;
    }

    /**
     * 应用状态栏，虚拟按键，字体
     */
    private void applyStatusBarSettings() {
        // Settings are collected on the helper and take effect at init() at the end. Navigation
        // bar colour and alpha apply only when x-navigationBarEnable is "yes", with 0.0 passed as
        // the alpha fallback.
        StatusBarHelper help = StatusBarHelper.with(this);
        //虚拟按键
        if ("yes".equals(context.getParam("x-navigationBarEnable"))) {
            help.navigationBarEnable(true);
            help.navigationBarColor(context.getParam("x-navigationBarColor"));
            help.navigationBarAlpha(ColorUtils.parseFloat(context.getParam("x-navigationBarAlpha"), 0.0f));

        } else {
            help.navigationBarEnable(false);
        }
        help.keyboardEnable(true);

        //状态栏配置
        if ("yes".equals(context.getParam("x-fullscreen"))) {
            // Fullscreen draws content under a transparent status bar; this is why initRightBar
            // moves the right bar down by the status-bar height in that mode. Otherwise the bar is
            // white and content fits below it.
            help.transparentStatusBar();
            help.fitsSystemWindows(false);
        } else {
            help.statusBarColor("#ffffff");
            help.fitsSystemWindows(true);
        }

        // 状态栏字体颜色配置
        if ("no".equals(context.getParam("x-statusBarDarkFont"))) {
            // Dark status-bar text is the default; only the exact value "no" switches to white
            // text.
            help.statusBarFontColor("#ffffff");
            help.statusBarDarkFont(false, 0.2f);
        } else {
            help.statusBarFontColor("#000000");
            help.statusBarDarkFont(true, 0.2f);
        }

        help.init();
    }

    /**
     * 背景色设置
     */
    private void applyBackgroundColor() {
        MADPLogger.d("WebActivity--[onCreate]--x-backgroundColor:" + this.context.getParam("x-backgroundColor"));
        if (!TextUtils.isEmpty(this.context.getParam("x-backgroundColor"))) {
            String colorStr = this.context.getParam("x-backgroundColor");
            // Only "#" followed by 6 or 8 hex digits is accepted, such as "#FF0000" or
            // "#80FF0000". Values such as "red" or "#FFF" log a mismatch and use the
            // defaultBackgroundColor resource, as does an empty value. The pattern check also
            // keeps parseColor from throwing.
            if (Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", colorStr)) {
                this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorStr)));
            } else {
                MADPLogger.d("WebActivity--[onCreate]--x-backgroundColor[" + colorStr + "] format mismatch");
                this.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.defaultBackgroundColor)));
            }
        } else {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.defaultBackgroundColor)));
        }
    }

    private void loadSkeletonImage() {
        // The skeleton image replaces the window background once Glide delivers the bitmap. A
        // value containing "/" is mapped to a URL by the context; any other value is treated as a
        // drawable name.
        if (!TextUtils.isEmpty(this.context.getParam("x-skeletonImage"))) {
            final String skeletonImage = this.context.getParam("x-skeletonImage");
            MADPLogger.d("WebActivity--[onCreate]--x-skeletonImage:" + skeletonImage);
            String imgUrl = null;

            if (skeletonImage.indexOf("/") > -1) {
                imgUrl = this.context.getMappedUrl(skeletonImage);
                MADPLogger.d("WebActivity--[onCreate]--x-skeletonImage : imgUrl=" + imgUrl);

            } else {
                // nativeResourceName
                try {

                    String skeletonImageName = skeletonImage;
                    if (skeletonImageName.indexOf(".") > 0) {
                        skeletonImageName = skeletonImageName.substring(0, skeletonImageName.indexOf("."));
                    }
                    imgUrl = "android.resource://" + this.getPackageName() + "/drawable/" + skeletonImageName;
                } catch (Exception e) {
                    MADPLogger.d("WebActivity--[onCreate]--skeletonImageName::read assets file fail, ex :" + e.getMessage());
                }

            }

            // The image is loaded as a bitmap into a plain target, not a view, because it becomes
            // the window background rather than an ImageView's content.
            Glide.with(this).asBitmap().load(imgUrl).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            MADPLogger.d("WebActivity--[onCreate]--skeletonImage download complete from:" + skeletonImage);
                            WebActivity.this.getWindow().setBackgroundDrawable(new BitmapDrawable(resource));
                        }
                    });

        }
    }

    private void initRightBar() {
        MADPLogger.d("x-rightButton " + this.context.getParam("x-rightButton") + " x-progressBar " + this.context.getParam("x-progressBar"));
        // The bar spans the content frame's width and is added above the web view; in fullscreen
        // its top margin is the status-bar height so the status bar does not cover it.
        if (("yes".equals(this.context.getParam("x-rightButton"))) || ("yes".equals(this.context.getParam("x-progressBar")))) {
            FrameLayout.LayoutParams lpRightBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rightBar = new RightBar(this);
            if ("yes".equals(this.context.getParam("x-fullscreen"))) {
                int statusBarHeight = rightBar.getStatusBarHeight(this);
                MADPLogger.d("statusBarHeight = " + statusBarHeight);
                lpRightBar.topMargin = statusBarHeight;
            }

            IMADPCustomViewTemplate madpCustomViewTemplate = MADPCustomViewManager.getInstance().getCustomViewTemplate();
            // When a template is registered with MADPCustomViewManager, it supplies the
            // close-button views and setupRightBar is skipped; the progress bar is set up the same
            // way in both branches.
            if (madpCustomViewTemplate != null) {
                // 执行定制模式
                MADPLogger.d("执行应用层自定义关闭按钮流程");
                // The container is emptied before the template fills it, so only the template's
                // views remain.
                rightBar.clearCloseViewContainer();
                madpCustomViewTemplate.customCloseContainerChildView(this, this.context, rightBar.getCloseViewContainer());
                setupProgressBar(rightBar);
                ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(rightBar, lpRightBar);

            } else {
                setupRightBar(rightBar);
                setupProgressBar(rightBar);
                ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(rightBar, lpRightBar);
            }
        }
    }

    /**
     * 闪屏
     */
    private void initSplash() {
        // The splash is handled entirely by the callback registered with CustomSplashUtil; without
        // one, x-splash "yes" has no effect. Only the image URL goes through getMappedUrl; seconds
        // and stage URL are passed as raw strings.
        if ("yes".equals(this.context.getParam("x-splash"))) {
            String seconds = this.context.getParam("x-splashSeconds");
            String imgUrl = this.context.getMappedUrl(this.context.getParam("x-splashImgUrl"));
            String stageUrl = this.context.getParam("x-splashStageUrl");
            MADPLogger.d("WebActivity::initSplash::seconds:" + seconds);
            MADPLogger.d("WebActivity::initSplash::imgUrl:" + imgUrl);
            MADPLogger.d("WebActivity::initSplash::stageUrl:" + stageUrl);

            if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
                CustomSplashUtil.getInstance().getSplashCallBack()
                        .initSplashView(weakActivity.get(), seconds, imgUrl, stageUrl);
            }
        }
    }

    private void initPlaceholderImage() {
        // Sources are tried in order, and the first that applies wins: a drawable from
        // x-placeholderImageResourceName, an asset from x-placeholderImageName, then a download.
        // The view is added first in every case, so an empty view still covers the web view until
        // onPageFinished removes it. onComplete calls this method again after a reload.
        addPlaceholderView();

        if (!TextUtils.isEmpty(this.context.getParam("x-placeholderImageResourceName"))) {
            // res
            MADPLogger.d("WebActivity--[onCreate]--processPlaceHolderImage:start process drawable placeholderImageResourceName,pageloading:" + pageLoading);
            int resID = getResources().getIdentifier(this.context.getParam("x-placeholderImageResourceName"), "drawable", getBaseContext().getPackageName());
            // A drawable name that does not resolve falls through to the asset source. This branch
            // shows the image without checking pageLoading.
            if (resID != 0) {
                PlaceholderImageHelper.showPlaceholderDrawable(this, placeholderView, this.context.getParam("x-placeholderImageWidth"), this.context.getParam("x-placeholderImageHeight"), this.context.getParam("x-placeholderImageScaleType"), resID);
                return;
            }
        }

        if (!TextUtils.isEmpty(this.context.getParam("x-placeholderImageName"))) {
            // nativeResourceName

            try {
                InputStream in = getResources().getAssets().open(this.context.getParam("x-placeholderImageName"));
                byte[] data = new byte[in.available()];
                in.read(data);
                in.close();
                // The asset is read in full before pageLoading is checked, so bytes read after the
                // page finished are dropped.
                if (pageLoading) {
                    PlaceholderImageHelper.showPlaceholder(WebActivity.this, placeholderView, data, this.context.getParam("x-placeholderImageName"), this.context.getParam("x-placeholderImageWidth"),
                            this.context.getParam("x-placeholderImageHeight"), this.context.getParam("x-placeholderLogoBottomMarginDP"), this.context.getParam("x-placeholderIsLogo"), this.context.getParam("x-placeholderLogoWidthDP"), this.context.getParam("x-placeholderLogologoHeighDP"));
                }
            } catch (FileNotFoundException e) {
                MADPLogger.d("WebActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:" + e.getMessage());
            } catch (Exception e) {
                MADPLogger.d("WebActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :" + e.getMessage());
            }
            // A named asset ends the search even when it could not be opened, so the download
            // source is never tried.
            return;
        }

        if (!TextUtils.isEmpty(this.context.getParam("x-placeholderImage")) ||
                !TextUtils.isEmpty(this.context.getParam("x-placeholderLogo"))) {
            MADPLogger.d("WebActivity--[onCreate]--x-placeholderImage:" + this.context.getParam("x-placeholderImage"));

            //优先取Logo图片，没有的话再取placehoder
            String imgUrl;
            // The logo is used only when x-placeholderLogo is set and x-placeholderIsLogo is
            // exactly "true", not "yes"; otherwise x-placeholderImage is mapped. The mapped URL is
            // checked for emptiness before any request.
            if (!TextUtils.isEmpty(this.context.getParam("x-placeholderLogo")) && "true".equals(this.context.getParam("x-placeholderIsLogo"))) {
                imgUrl = this.context.getMappedUrl(this.context.getParam("x-placeholderLogo"));
            } else {
                imgUrl = this.context.getMappedUrl(this.context.getParam("x-placeholderImage"));
            }
            MADPLogger.d("WebActivity--[onCreate]--x-placeholderImage:getMappedUrl:" + imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                // The download is kept in httpTask so teardown can cancel it. Failures are only
                // logged and leave the placeholder view empty.
                this.httpTask = CSIIHttpUtils.getInstance().requestGetByte(imgUrl, "web", new HttpResultCallback() {
                    @Override
                    public void onException(int errorCode, Throwable e) {
                        MADPLogger.d("WebActivity--[onHttpFinish]--x-placeholderImage:get image failed errorcode:" + errorCode + ",msg:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            byte[] data = (byte[]) response;
                            // The context is null only after releaseResources has run, and in that
                            // case the bytes are dropped.
                            if (data.length < 0 || context == null) {
                                return;
                            }
                            System.out.println("response = [" + response + "]" + " length:" + data.length);
                            MADPLogger.d("WebActivity--[onHttpFinish]--x-placeholderImage:[200]");
                            //如果没有设置icon则用placehoder图片
                            if (pageLoading) {
                                // The same logo rule is applied again, but the raw parameter, not
                                // the mapped URL, is the name passed to PlaceholderImageHelper.
                                String imgUrl;
                                if (!TextUtils.isEmpty(context.getParam("x-placeholderLogo")) && "true".equals(context.getParam("x-placeholderIsLogo"))) {
                                    imgUrl = context.getParam("x-placeholderLogo");
                                } else {
                                    imgUrl = context.getParam("x-placeholderImage");
                                }
                                PlaceholderImageHelper.showPlaceholder(WebActivity.this, placeholderView, data, imgUrl, context.getParam("x-placeholderImageWidth"), context.getParam("x-placeholderImageHeight"), context.getParam("x-placeholderLogoBottomMarginDP"),
                                        context.getParam("x-placeholderIsLogo"), context.getParam("x-placeholderLogoWidthDP"), context.getParam("x-placeholderLogologoHeighDP"));
                                MADPLogger.d("WebActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap bitmap");
                            } else {
                                MADPLogger.d("WebActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap 页面已经加载完成");
                            }
                        }

                    }
                });
            }
        }
    }

    private void addPlaceholderView() {
        // The view is created and tagged only once. It is re-added only when it has no parent, so
        // repeated calls through onComplete do not stack views.
        if (placeholderView == null) {
            placeholderView = new ImageView(this);
            placeholderView.setTag(placeholderTag);
        }
        if (placeholderView.getParent() == null) {
            ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(placeholderView);
        }
    }

    private void removePlaceholderView() {
        ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Removal depends on the tag lookup, so the call does nothing when the view was never
        // added or is already gone.
        if (contentView.findViewWithTag(placeholderTag) != null) {
            MADPLogger.d("removePlaceHolderComponent:执行删除imageView");
            contentView.removeView(placeholderView);
        }
    }

    private void removeRightBarView() {
        ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Detaches the right bar from the content frame if one was created.
        if (rightBar != null) {
            MADPLogger.d("removeRightButtonComponent:执行删除rightBar");
            contentView.removeView(rightBar);
        }
    }

    private void applySecureFlag() {
        if ("yes".equals(this.context.getParam("x-secure"))) {
            // FLAG_SECURE blocks screenshots and keeps the window's content off non-secure
            // displays; this window only ever sets it, never clears it.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onComplete() {
        // Reloads the page and rebuilds the placeholder on the main thread, running at once when
        // already there and posting otherwise. It does nothing once the web view has been
        // released.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.reload();
                    initPlaceholderImage();
                }
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    /**
     * On each configuration-change broadcast it keeps the context in the pool and hands this
     * page's bundle to Engine. onCreate checks that bundle together with savedInstanceState to
     * look up the same context again.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                MADPLogger.e("WebActivity 监听系统字体改变");
                shouldRemoveFromPool = false;
                Engine.setBundle(bundle);
            }
        }
    };
}
