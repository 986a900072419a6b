/*
 * Hosts a Weex page loaded from a URL and shows it inside a configurable window. onCreate looks up
 * this activity's entry in ContextPool, takes the bundle path and x-* parameters from it, styles
 * the window and status bar, adds a placeholder image, and starts rendering once WXSDKEngine
 * reports it is initialized. The renderPending flag ties the two tasks together: the render
 * listener callbacks clear it and remove the placeholder, and any asset or HTTP placeholder that
 * arrives later is then dropped. Lifecycle, result and permission events are forwarded to the Weex
 * instance, and releaseResources tears everything down from onStop when finishing or from
 * onDestroy.
 */
package tech.belnevex.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.io.FileNotFoundException;
import java.io.InputStream;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.callback.OnCompleteListener;
import tech.belnevex.core.device.PlaceholderImageHelper;
import tech.belnevex.core.glide.ImageLoadCallback;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpRequestTask;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.utils.ColorUtils;
import tech.belnevex.core.utils.MADPLogger;

public class TranslucentActivity
        extends AppCompatActivity
        implements Handler.Callback, IWXRenderListener,
        WXSDKInstance.NestedInstanceInterceptor, OnCompleteListener, ImageLoadCallback {

    /**
     * Created by renderBundle and replaced on every render; nulled in releaseResources, so each
     * lifecycle forwarder checks for null first.
     */
    private WXSDKInstance weexInstance;
    /**
     * Root FrameLayout passed to setContentView; each render adds its RenderContainer here, and
     * release empties it and sets it to null.
     */
    private ViewGroup container;
    /**
     * Holds the one-second retries of renderWhenReady; release clears everything posted to it.
     */
    private DelayedTaskQueue waitHandler;
    /**
     * Starts as the intent data URI and is replaced by the pooled context's path when that path is
     * not null; onComplete renders from it again.
     */
    private Uri bundleUri;
    /**
     * Pool entry keyed by this activity; it supplies every x-* parameter, and onCreate finishes at
     * once when it is null.
     */
    private ContextPool.MADContext context;

    // Display placeholder Image when app opening.
    private ImageView placeholderView;
    /**
     * Pending placeholder download, kept so release can cancel it while it is still running.
     */
    private HttpRequestTask imageRequest;

    //Used for add/remove placeholder ImageView
    private Object placeholderTag = new Object();

    // weex page is rendered Completed?
    private boolean renderPending = true;

    /**
     * Looks up the tagged view under android.R.id.content and removes it only when found, so a
     * second call after success or exception does nothing.
     */
    private void removePlaceholderView() {
        ViewGroup viewGroup = (ViewGroup)TranslucentActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
        if (viewGroup.findViewWithTag(placeholderTag)!=null) {//如果tag存在，说明已经添加过了，则移除该view，释放内存
            MADPLogger.d("removePlaceHolderComponent:执行删除imageView");
            viewGroup.removeView(this.placeholderView);
        }
    }

    /**
     * Only the exact value "yes" sets FLAG_SECURE, which keeps the window out of screenshots and
     * non-secure displays; any other value leaves the flags unchanged.
     */
    private void applySecureFlag() {
        String secure = context.getParam("x-secure");
        if ("yes".equals(secure)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void applyOrientation() {
        String screenOrientation = context.getParam("x-horizontalScreen");
        //判断是否横屏
        if ("yes".equals(screenOrientation)) {
            //横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // The landscape request is skipped when that orientation is already requested.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            //设置屏幕竖屏
            if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 设置窗口背景
     */
    private void applyWindowBackground() {
        // "bottom" and "top" give a white sheet of full display width and 60% of its height, so a
        // 1920 px tall display gets 1152 px. A 0.5 dim covers the activity behind it.
        // x-pluginmodule is checked before x-transparent, so those two values win over
        // x-transparent="yes".
        if("bottom".equals(context.getParam("x-pluginmodule"))){

            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // These params outlive setContentView, since addView keeps a child's existing layout
            // params and the content parent is a FrameLayout that applies the gravity.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width,(int)(height*0.6));
            layoutParams.gravity = Gravity.BOTTOM;
            container.setLayoutParams(layoutParams);

            container.setBackgroundColor(Color.WHITE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.5f);

        }else if("top".equals(context.getParam("x-pluginmodule"))){
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width,(int)(height*0.6));

            layoutParams.gravity = Gravity.TOP;
            container.setLayoutParams(layoutParams);

            container.setBackgroundColor(Color.WHITE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.5f);

        }else if("transparent".equals(context.getParam("x-pluginmodule"))){
            // Fully transparent container and window, so the activity below shows through.
            container.setBackgroundColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }else if ("yes".equals(context.getParam("x-transparent"))) {
            container.setBackgroundColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }else if("full".equals(context.getParam("x-pluginmodule"))){
            //设置页面全屏
            container.setBackgroundColor(Color.TRANSPARENT);
            // Gives the same result as the two transparent branches, but is reached only when
            // x-transparent is not "yes".
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }else {
            // Fallback when no known value is given: opaque white container and window.
            container.setBackgroundColor(Color.WHITE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
    }

    /**
     * Can run twice, from onStop while finishing and again from onDestroy. Blocks that null their
     * field are skipped on the second call, but the pool removal and the status bar helper destroy
     * run every time.
     */
    private void releaseResources() {
        MADPLogger.d("TranslucentActivity--[releaseResouces]--activity:" + this);
        ContextPool.sharedPool().remove(this);

        if (imageRequest != null) {
            if (imageRequest != null && imageRequest.getStatus() != AsyncTask.Status.FINISHED) {
                // Passing true allows the running background thread to be interrupted.
                imageRequest.cancel(true);
            }
            imageRequest = null;
        }

        if (waitHandler != null) {
            // A null token removes every pending callback, which ends any renderWhenReady retry
            // loop still waiting.
            waitHandler.removeCallbacksAndMessages(null);
        }

        if (container != null) {
            // Weex views are detached before the instance that owns them is destroyed.
            container.removeAllViews();
            container = null;
        }

        if (weexInstance != null) {
            // The activity-destroy notice goes first, then both listeners are cleared so destroy()
            // cannot call back into this activity.
            weexInstance.onActivityDestroy();
            weexInstance.registerRenderListener(null);
            weexInstance.setNestedInstanceInterceptor(null);
            weexInstance.destroy();
            weexInstance = null;
        }

        StatusBarHelper mStatusBarHelper = StatusBarHelper.with(this);
        mStatusBarHelper.destroy();

        if (context != null) {
            // Clears the pooled context's back-reference, so the context no longer refers to this
            // activity.
            if (context.mActivity != null){
                context.mActivity = null;
            }
            context = null;
        }
    }

    /**
     * 状态栏样式
     * x-statusBarDarkFont: no:字体白色, 其余值:字体黑色
     */
    private void applyStatusBarStyle() {
        // Maps x-* parameters onto the helper and calls init() only after every setting is made.
        StatusBarHelper mStatusBarHelper = StatusBarHelper.with(this);
        //是否启用导航栏设置,"yes",是,其余值,否
        String navigationBarEnable = context.getParam("x-navigationBarEnable");
        if( "yes".equals(navigationBarEnable) ){
            mStatusBarHelper.navigationBarEnable(true);
            mStatusBarHelper.navigationBarColor(context.getParam("x-navigationBarColor"));
            // 0f is passed as the fallback alpha for a missing or unparsable value.
            float alpha = ColorUtils.parseFloat(context.getParam("x-navigationBarAlpha"), 0f);

            mStatusBarHelper.navigationBarAlpha(alpha);
        }else{
            mStatusBarHelper.navigationBarEnable(false);
        }
        mStatusBarHelper.keyboardEnable(true);
        // In full screen the status bar is transparent and content is drawn under it. Otherwise
        // the bar is white and fitsSystemWindows pads the content below it.
        if ("yes".equals(context.getParam("x-fullscreen"))) {
            mStatusBarHelper.transparentStatusBar();//设置页面全屏
            mStatusBarHelper.fitsSystemWindows(false);
        } else {
            mStatusBarHelper.statusBarColor("#ffffff");
            mStatusBarHelper.fitsSystemWindows(true); //非全屏, Status Bar
        }
        // Only the literal "no" selects white status bar text; any other value, including a
        // missing one, gives dark text.
        if ("no".equals(context.getParam("x-statusBarDarkFont"))) {
            mStatusBarHelper.statusBarFontColor("#ffffff");
            mStatusBarHelper.statusBarDarkFont(false, 0.2f);
        } else {
            mStatusBarHelper.statusBarFontColor("#000000");
            mStatusBarHelper.statusBarDarkFont(true, 0.2f);
        }
        mStatusBarHelper.init();
    }

    @Override
    public void finish() {
        MADPLogger.d("TranslucentActivity--[finish]--activity:" + this);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets Weex modules that started another activity receive its result.
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The Weex page may consume back first. If there is no instance, or it declines, the
        // activity closes through the pooled context, and super.onBackPressed is never called.
        if (weexInstance == null || !weexInstance.onBackPressed()) {
            context.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything that can post a render retry.
        waitHandler = new DelayedTaskQueue();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        bundleUri = getIntent().getData();

        // The pool entry found for this activity decides whether the page can load at all.
        context = ContextPool.sharedPool().get(this);

        if ( context != null) {
            String bundUrl = context.getPath();
            MADPLogger.i(TranslucentActivity.class.getSimpleName(), "bundleUrl==" + bundUrl);
            if ( bundUrl != null ) {
                bundleUri = Uri.parse(bundUrl);
            }
        }else {
            MADPLogger.d("TranslucentActivity--[onCreate]--无法载入该功能:[ctx=null" + ",path=" + intent.getStringExtra("__Path") + " ,name=" + intent.getStringExtra("__Name"));

            // Returning after finish() stops the rest of the setup from running on a missing
            // context.
            finish();
            return;
        }

        if (bundleUri == null) {
            MADPLogger.d("TranslucentActivity--[onCreate]--无法载入该功能:[mUri=null" + ",path=" + bundle.getString("__Path") + " ,name=" + bundle.getString("__Name"));
            finish();
            return;
        }

        // Must exist before applyWindowBackground, which sets its layout params and background.
        container = new FrameLayout(this);
        applySecureFlag();
        applyOrientation();
        applyWindowBackground();
        applyStatusBarStyle();

        // Window styling comes first, so the container is added with the params chosen above.
        setContentView(container);

        // The placeholder goes on screen before rendering starts, so a render callback can always
        // find it and remove it.
        loadPlaceholderImage();

        renderWhenReady(bundleUri.toString());

        Countly.onCreate(this);
        MADPLogger.d("Magician--[onCreate]--activity:" + this);
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        // Nested instances are only logged; no interception is applied.
        MADPLogger.d(TranslucentActivity.class.getSimpleName(), "Nested Instance created.");
    }

    @Override
    protected void onDestroy() {
        MADPLogger.d("TranslucentActivity--[onDestroy]--activity:" + this);

        super.onDestroy();
        // Covers a destroy where onStop saw isFinishing() false and so released nothing.
        if(isDestroyed()){
            releaseResources();
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String code, String msg) {
        //渲染异常
        renderPending = false;
        removePlaceholderView();
        MADPLogger.d("WARenderListener","onException errCode:"+code+" Render ERROR:" + msg);
        // Codes look like "type|errCode". For "1|-1002", codeType is "1" and errCode is "-1002".
        // Codes without a pipe are logged only by the line above.
        if (!TextUtils.isEmpty(code) && code.contains("|")) {
            // The pipe is escaped because split takes a regular expression.
            String errCode = code.split("\\|")[1];
            String codeType = code.substring(0, code.indexOf("|"));
            // Type "1" is logged with its type and on separate lines; every other type logs only
            // the error code and message.
            if (TextUtils.equals("1", codeType)) {
                String message = "codeType:" + codeType + "\n" + " errCode:" + errCode + "\n" + " ErrorInfo:" + msg;
                MADPLogger.d("TranslucentActivity--[onException]--" +message);
            } else {
                MADPLogger.d("TranslucentActivity--[onException]--" + " errCode:" + errCode + "\n" + " ErrorInfo:" + msg);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        MADPLogger.d("WARenderListener","onRefreshSuccess");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        MADPLogger.d("WARenderListener", "onRenderSuccess");
        // Clearing the flag stops any asset or HTTP placeholder that arrives later from being
        // displayed.
        renderPending = false;
        removePlaceholderView();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (weexInstance != null) {
            weexInstance.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MADPLogger.d("Magician--[onStart]--activity:" + this);
        if ( context != null ) {
            MADPLogger.d("Magician--[onStart]--ctx:" + context);

        // Countly tracking runs only when both x-funcName and x-funcType are non-empty and Countly
        // is initialized; onStop applies the same test so the start and stop calls pair up.
        if (!TextUtils.isEmpty(context.getParam("x-funcName")) && !TextUtils.isEmpty(context.getParam("x-funcType"))) {
            MADPLogger.d("Magician--[onStart]--x-funcName:" + context.getParam("x-funcName") + " ,x-funcType:" +context.getParam("x-funcType") );
            if ( Countly.sharedInstance().isInitialized() ) {
                Countly.sharedInstance().onStart(this, TranslucentActivity.class.getSimpleName(), context.getParam("x-funcName"), context.getParam("x-funcType"));
            } else {
                MADPLogger.d("Magician--[onStart]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
            }
        }
        }
    }

    @Override
    protected void onStop() {
        MADPLogger.d("Magician--[onStop]--activity:" + this);

        if ( context != null ) {
            MADPLogger.d("Magician--[onStop]--ctx:" + context);

            // The stop event is recorded before super.onStop and before any release, while the
            // context is still set.
            if (!TextUtils.isEmpty(context.getParam("x-funcName")) && !TextUtils.isEmpty(context.getParam("x-funcType"))) {
                MADPLogger.d("Magician--[onStop]--x-funcName:" + context.getParam("x-funcName") + " ,x-funcType:" +context.getParam("x-funcType") );
                if ( Countly.sharedInstance().isInitialized() ) {
                    Countly.sharedInstance().onStop(TranslucentActivity.class.getSimpleName(), context.getParam("x-funcName"), context.getParam("x-funcType") );
                } else {
                    MADPLogger.d("Magician--[onStop]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
                }
            }
        }
        super.onStop();
        // Releasing here happens before onDestroy, which calls releaseResources again.
        if ( isFinishing() ) {
            releaseResources();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        MADPLogger.d("into--[onViewCreated]");
        // addView throws for a view that already has a parent, and the render container is already
        // added by renderBundle.
        if (view.getParent() == null) {
            container.addView(view);
        }
        container.requestLayout();
        MADPLogger.d("WARenderListener","onViewCreated");

    }

    /**
     * Always adds the placeholder view first, then fills it from one source. A non-empty
     * x-placeholderImageName is read from the APK assets; otherwise a remote logo or image is
     * downloaded. Either way the image is shown only while renderPending is still true.
     */
    private void loadPlaceholderImage() {
        addPlaceholderView();
        if (!TextUtils.isEmpty(context.getParam("x-placeholderImageName"))) {

            AssetManager assetManager = getResources().getAssets();
            try {
                InputStream inputStream = assetManager.open(context.getParam("x-placeholderImageName"));
                // The buffer is sized from available() and filled with a single read.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                if (renderPending)
                    PlaceholderImageHelper.showPlaceholder(
                            this,
                            placeholderView,
                            buffer,
                            context.getParam("x-placeholderImageName"),
                            context.getParam("x-placeholderImageWidth"),
                            context.getParam("x-placeholderImageHeight"),
                            context.getParam("x-placeholderLogoBottomMarginDP"),
                            context.getParam("x-placeholderIsLogo"),
                            context.getParam("x-placeholderLogoWidthDP"),
                            context.getParam("x-placeholderLogologoHeighDP") );
            } catch (FileNotFoundException e) {
                // A missing asset is only logged, and the empty placeholder view stays until
                // render success or exception removes it.
                MADPLogger.d("TranslucentActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:" + e.getMessage());
            } catch (Exception e) {
                MADPLogger.d("TranslucentActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :" + e.getMessage());
            }
        } else if (!TextUtils.isEmpty(context.getParam("x-placeholderImage"))
                || !TextUtils.isEmpty(context.getParam("x-placeholderLogo"))){
            MADPLogger.d("TranslucentActivity--[onCreate]--x-placeholderImage:" + context.getParam("x-placeholderImage"));
            //http get
            //context.getMappedUrl 组装url
            String url = null;
            // The logo is used only when x-placeholderLogo is non-empty and x-placeholderIsLogo is
            // exactly "true"; with IsLogo set to "yes", the image parameter is mapped instead.
            if (!TextUtils.isEmpty(context.getParam("x-placeholderLogo")) &&
                    "true".equals(context.getParam("x-placeholderIsLogo"))) {
                //加载logo
                url = context.getMappedUrl(context.getParam("x-placeholderLogo"));
            }else {
                url = context.getMappedUrl(context.getParam("x-placeholderImage"));
            }

            MADPLogger.d("TranslucentActivity--[onCreate]--x-placeholderImage:getMappedUrl:" + url);
            // No request is sent when the mapped URL is empty.
            if (!TextUtils.isEmpty(url)) {

                // The returned task is stored so releaseResources can cancel it if the activity
                // goes away first.
                imageRequest = CSIIHttpUtils.getInstance().requestGetByte(url, new HttpResultCallback() {
                    @Override
                    public void onException(int errorCode, Throwable throwable) {
                        MADPLogger.d("TranslucentActivity--[onHttpFinish]--x-placeholderImage:get image failed" + " errorcode:" + errorCode + ",msg:" + throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            byte[] buffer = (byte[])response;
                            // The context check covers a response that arrives after release has
                            // nulled the field.
                            if (buffer.length >= 0 && context != null) {
                                System.out.println("response = [" + response + "]" + " length:" + buffer.length);
                                MADPLogger.d("TranslucentActivity--[onHttpFinish]--x-placeholderImage:[200]");
                                // The page may have finished rendering or failed during the
                                // download; in either case the image is dropped.
                                if (renderPending) {
                                    String imageName = null;
                                    // Repeats the logo-or-image choice so the name passed matches
                                    // the bytes that were requested.
                                    if (!TextUtils.isEmpty(context.getParam("x-placeholderLogo")) &&
                                            "true".equals(context.getParam("x-placeholderIsLogo"))) {
                                        //加载logo
                                       imageName = context.getParam("x-placeholderLogo");
                                    } else {
                                        imageName = context.getParam("x-placeholderImage");
                                    }
                                    PlaceholderImageHelper.showPlaceholder(
                                            TranslucentActivity.this,
                                            placeholderView,
                                            buffer,
                                            imageName,
                                            context.getParam("x-placeholderImageWidth"),
                                            context.getParam("x-placeholderImageHeight"),
                                            context.getParam("x-placeholderLogoBottomMarginDP"),
                                            context.getParam("x-placeholderIsLogo"),
                                            context.getParam("x-placeholderLogoWidthDP"),
                                            context.getParam("x-placeholderLogologoHeighDP") );
                                    MADPLogger.d("TranslucentActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap bitmap");
                                } else {
                                    MADPLogger.d("TranslucentActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap 页面已经加载完成");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void addPlaceholderView(){
        // The view is created and tagged only once; a tag set later through setPlaceholderTag does
        // not retag it.
        if (placeholderView == null) {
            placeholderView = new ImageView(this);
            placeholderView.setTag(placeholderTag);
        }
        ViewGroup viewGroup = (ViewGroup)TranslucentActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Added to the content frame after the container, so the placeholder sits above the Weex
        // page.
        viewGroup.addView(placeholderView);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports every message as unhandled.
        return false;
    }

    /**
     * Polls once a second until the engine is initialized. If the engine is ready at 2.5 s, the
     * checks at 0, 1 and 2 s repost and the check at 3 s renders. Clearing waitHandler stops the
     * loop.
     */
    private void renderWhenReady(final String urlString) {
        // 如果wx 没有初始化完成，则稍后再次执行
        if ( !WXSDKEngine.isInitialized() ) {
            MADPLogger.d(TranslucentActivity.class.getSimpleName(), "loadWXfromService() wait WXSDKEngine init complete...");
            waitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   renderWhenReady( urlString );
                }
            }, 1000L);
        }
        else
        {
            renderBundle(urlString);
        }
    }

    @Override
    public void onComplete() {
        // Re-adds the placeholder and renders again from the stored URI; does nothing when there
        // is no URI.
        if (bundleUri != null) {
            loadPlaceholderImage();
            renderWhenReady(bundleUri.toString());
        }
    }

    @Override
    public void setPlaceholderTag(Object tag) {
        // Changes the tag that removePlaceholderView searches for.
        placeholderTag = tag;
    }

    private void renderBundle(String url) {
        if (weexInstance != null) {
            // The previous instance is destroyed before a new one replaces it.
            weexInstance.destroy();
        }

        // Each render adds a fresh RenderContainer to the root container.
        RenderContainer container = new RenderContainer(this);
        this.container.addView(container);
        weexInstance = new WXSDKInstance(this);
        weexInstance.setRenderContainer(container);
        // The listener and interceptor are registered before renderByUrl, so early callbacks reach
        // this activity.
        weexInstance.registerRenderListener(this);
        weexInstance.setNestedInstanceInterceptor(this);
        weexInstance.setBundleUrl(url);
        weexInstance.setTrackComponent(true);
        weexInstance.onActivityCreate();
        // The class name serves as the page name; options and init data are null, and APPEND_ASYNC
        // renders asynchronously.
        weexInstance.renderByUrl(TranslucentActivity.class.getSimpleName(), url,
                null, null, WXRenderStrategy.APPEND_ASYNC);
    }
}
