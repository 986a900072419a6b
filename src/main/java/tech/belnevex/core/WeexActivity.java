/*
 * Hosts one Weex page whose settings come from a context held in ContextPool and read as "x-"
 * parameters. onCreate picks that context from a bundle saved in Engine (only when
 * savedInstanceState is present) or from the launch intent, then styles the window, builds the
 * content container, shows a placeholder and right bar, and renders the page URL through a
 * WXSDKInstance. Rendering waits, retrying every second, until the Weex SDK reports it is
 * initialized. Render callbacks remove the placeholder and right bar, and lifecycle events are
 * forwarded to the instance. releaseResources runs from onStop when finishing and again from
 * onDestroy, so each of its steps is guarded.
 */
package tech.belnevex.core;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.customview.IMADPCustomViewTemplate;
import tech.belnevex.core.customview.MADPCustomViewManager;
import tech.belnevex.core.glide.ImageLoadCallback;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpRequestTask;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.callback.OnCompleteListener;
import tech.belnevex.core.rightbar.RightBar;
import tech.belnevex.core.splash.CustomSplashUtil;
import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.device.PlaceholderImageHelper;
import tech.belnevex.core.utils.ActivityUtils;
import tech.belnevex.core.utils.ColorUtils;
import tech.belnevex.core.utils.KeyboardUtils;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Acts as the Weex render listener, nested-instance interceptor and receiver of the completion and
 * image-tag callbacks, so the Weex instance and helper classes call back into this activity.
 */
public class WeexActivity
  extends AppCompatActivity
  implements Handler.Callback, IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor, OnCompleteListener, ImageLoadCallback
{
  /**
   * Root FrameLayout passed to setContentView; each RenderContainer and rendered Weex view is
   * added here, and the skeleton bitmap becomes its background. It is emptied and set to null on
   * release.
   */
  private ViewGroup contentContainer;
  /**
   * Stays null until renderBundle runs, which only happens once WXSDKEngine is initialized, so
   * every lifecycle forward checks it for null first.
   */
  private WXSDKInstance weexInstance;
  /**
   * Starts as the intent data, but onCreate replaces it with the context path whenever that path
   * is non-null; onComplete reuses it to reload.
   */
  private Uri pageUri;
  /**
   * True until rendering succeeds or fails; placeholder images that arrive after it turns false
   * are not shown.
   */
  private boolean pageLoading = true;
  private RightBar rightBar;
  /**
   * Created only at the end of a successful onCreate; it detects vertical swipes so the keyboard
   * can be hidden.
   */
  private GestureDetector gestureDetector;
  /**
   * Download task for a network placeholder image; release cancels it if it has not finished.
   */
  private HttpRequestTask httpTask;
  private ImageView placeholderView;
  /**
   * Marker set on the placeholder view so removePlaceholderView can tell whether it is still
   * attached.
   */
  private Object placeholderTag = new Object();
  /**
   * Extras of the launch intent, or the bundle restored from Engine; the configuration receiver
   * hands it back to Engine.
   */
  private Bundle bundle;
  private ContextPool.MADContext madContext;
  /**
   * Holds the delayed loadWeex retries; release drops its pending callbacks so a retry cannot fire
   * after the page is torn down.
   */
  private DelayedTaskQueue delayedTasks;
  private WeakReference<WeexActivity> weakActivity = new WeakReference<>(this);
  /**
   * Cleared by the configuration receiver so that release leaves this activity's context in
   * ContextPool.
   */
  private boolean shouldRemoveFromPool = true;
  /**
   * Makes sure the receiver is unregistered, and the Engine bundle cleared, only once even though
   * release can run twice.
   */
  private boolean receiverUnregistered = false;
  private SwipeGestureListener swipeGestureListener;
  /**
   * Registered on the application context by registerConfigReceiver and unregistered in
   * releaseResources.
   */
  private BroadcastReceiver configReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED))
      {
        MADPLogger.e("WeexActivity 监听系统字体改变");
        // Keeping the context in the pool and storing the bundle in Engine lets an onCreate that
        // has savedInstanceState look the context up by that bundle instead of by activity.
        shouldRemoveFromPool = false;
        Engine.setBundle(bundle);
      }
    }
  };
  
  /**
   * Shows the right bar only when x-rightButton is "yes". It is added over the content as a
   * full-width, wrap-content view and removed again by onRenderSuccess.
   */
  private void setupRightBar()
  {
    if ("yes".equals(this.madContext.getParam("x-rightButton")))
    {
      ViewGroup contentView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      this.rightBar = new RightBar(this);
      if ("yes".equals(this.madContext.getParam("x-fullscreen")))
      {
        // In fullscreen the content starts under a transparent status bar, so the bar is pushed
        // down by the status bar height to stay visible.
        int statusBarHeight = this.rightBar.getStatusBarHeight(this);
        MADPLogger.d("statusBarHeight = " + statusBarHeight);
        layoutParams.topMargin = statusBarHeight;
      }
      // A registered custom view template fills the close container itself, and the early return
      // skips the parameter-driven images and the click listener below.
      IMADPCustomViewTemplate customViewTemplate = MADPCustomViewManager.getInstance().getCustomViewTemplate();
      if (customViewTemplate != null)
      {
        MADPLogger.d("执行应用层自定义关闭按钮流程");
        this.rightBar.clearCloseViewContainer();
        customViewTemplate.customCloseContainerChildView(this, this.madContext, this.rightBar.getCloseViewContainer());
        this.rightBar.setProgressBarVisibility(false);
        contentView.addView(this.rightBar, layoutParams);
        return;
      }
      if (!TextUtils.isEmpty(this.madContext.getParam("x-rightButtonBackgroundResourceName")))
      {
        // getIdentifier returns 0 when no drawable has that name; that value is passed on as is.
        int resId = getResources().getIdentifier(this.madContext.getParam("x-rightButtonBackgroundResourceName"), "drawable", getBaseContext().getPackageName());
        this.rightBar.setRightBackground(resId);
      }
      if (!TextUtils.isEmpty(this.madContext.getParam("x-closeImageBackgroundResourceName")))
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("x-closeImageBackgroundResourceName ");
        localStringBuilder.append(this.madContext.getParam("x-closeImageBackgroundResourceName"));
        MADPLogger.d(localStringBuilder.toString());
        // A value containing "/" is treated as a path and mapped to a URL. For example,
        // "img/close.png" is loaded remotely, while "close_btn" is looked up as a drawable name.
        if (this.madContext.getParam("x-closeImageBackgroundResourceName").indexOf("/") > -1)
        {
          String imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-closeImageBackgroundResourceName"));
          localStringBuilder = new StringBuilder();
          localStringBuilder.append("x-closeImageBackgroundResourceName ");
          localStringBuilder.append(imgUrl);
          MADPLogger.d(localStringBuilder.toString());
          // Loaded through Glide straight into the close ImageView with disk caching turned off,
          // so the image is fetched again on each load.
          Glide.with(this).load(imgUrl).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(this.rightBar.getCloseImageView());
        }
        else
        {
          int resId = getResources().getIdentifier(this.madContext.getParam("x-closeImageBackgroundResourceName"), "drawable", getBaseContext().getPackageName());
          this.rightBar.setCloseImage(resId);
        }
      }
      else
      {
        // Without any close-image parameter, the bar falls back to the drawable named "mad_close".
        int resId = getResources().getIdentifier("mad_close", "drawable", getBaseContext().getPackageName());
        this.rightBar.setCloseImage(resId);
      }
      this.rightBar.setRightItemClickListener(new RightBar.OnCloseClickListener()
      {
        @Override
        public void onCloseClick()
        {
          // The close button finishes only this activity, unlike onBackPressed, which asks the
          // context to finish.
          WeexActivity.this.finish();
        }
      });
      this.rightBar.setProgressBarVisibility(false);
      contentView.addView(this.rightBar, layoutParams);
    }
  }
  
  /**
   * Adds the placeholder view, then fills it from the first source that applies: a drawable named
   * by x-placeholderImageResourceName, then an assets file, then a network image or logo. The
   * drawable branch returns only when the name resolves to a non-zero id; otherwise it falls
   * through to the assets branch.
   */
  private void setupPlaceholder()
  {
    addPlaceholderView();
    if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImageResourceName")))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:start process drawable placeholderImageResourceName,pageloading:");
      localStringBuilder.append(this.pageLoading);
      MADPLogger.d(localStringBuilder.toString());
      int resId = getResources().getIdentifier(this.madContext.getParam("x-placeholderImageResourceName"), "drawable", getBaseContext().getPackageName());
      if (resId != 0)
      {
        PlaceholderImageHelper.showPlaceholderDrawable(this, this.placeholderView, this.madContext.getParam("x-placeholderImageWidth"), this.madContext.getParam("x-placeholderImageHeight"), this.madContext.getParam("x-placeholderImageScaleType"), resId);
        return;
      }
    }
    // The assets branch returns whether or not reading succeeds, so a failed asset never falls
    // back to a network image.
    if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImageName")))
    {
      try
      {
        InputStream in = getResources().getAssets().open(this.madContext.getParam("x-placeholderImageName"));
        // The whole file is read in one read call into a buffer sized by available().
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:start process assets placeHolderImage,pageloading:");
        localStringBuilder.append(this.pageLoading);
        MADPLogger.d(localStringBuilder.toString());
        // The asset bytes are shown only if the page has not already finished or failed rendering.
        if (this.pageLoading) {
          PlaceholderImageHelper.showPlaceholder(this, this.placeholderView, data, this.madContext.getParam("x-placeholderImageName"), this.madContext.getParam("x-placeholderImageWidth"), this.madContext.getParam("x-placeholderImageHeight"), this.madContext.getParam("x-placeholderLogoBottomMarginDP"), this.madContext.getParam("x-placeholderIsLogo"), this.madContext.getParam("x-placeholderLogoWidthDP"), this.madContext.getParam("x-placeholderLogologoHeighDP"));
        }
      }
      catch (FileNotFoundException e)
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:");
        localStringBuilder.append(e.getMessage());
        MADPLogger.d(localStringBuilder.toString());
      }
      catch (Exception e)
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :");
        localStringBuilder.append(e.getMessage());
        MADPLogger.d(localStringBuilder.toString());
      }
      return;
    }
    if ((!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImage"))) || (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderLogo"))))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--x-placeholderImage:");
      localStringBuilder.append(this.madContext.getParam("x-placeholderImage"));
      MADPLogger.d(localStringBuilder.toString());
      String imgUrl;
      // The logo is used only when x-placeholderLogo is non-empty and x-placeholderIsLogo is
      // exactly "true". With logo "a/logo.png" and "TRUE", x-placeholderImage is mapped instead.
      if ((!TextUtils.isEmpty(this.madContext.getParam("x-placeholderLogo"))) && ("true".equals(this.madContext.getParam("x-placeholderIsLogo"))))
      {
        imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-placeholderLogo"));
      }
      else
      {
        imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-placeholderImage"));
      }
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--x-placeholderImage:getMappedUrl:");
      localStringBuilder.append(imgUrl);
      MADPLogger.d(localStringBuilder.toString());
      if (!TextUtils.isEmpty(imgUrl)) {
        // The download runs asynchronously, and its task is stored so releaseResources can cancel
        // it.
        this.httpTask = CSIIHttpUtils.getInstance().requestGetByte(imgUrl, new HttpResultCallback()
        {
          @Override
          public void onException(int errorCode, Throwable e)
          {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("WeexActivity--[onHttpFinish]--x-placeholderImage:get image failed errorcode:");
            localStringBuilder.append(errorCode);
            localStringBuilder.append(",msg:");
            localStringBuilder.append(e.getMessage());
            MADPLogger.d(localStringBuilder.toString());
          }
          
          @Override
          public void onResponse(Object response)
          {
            if (response != null)
            {
              byte[] data = (byte[])response;
              if (data.length >= 0) {
                // release sets madContext to null, so a response that arrives after teardown is
                // dropped here.
                if (madContext != null)
                {
                  StringBuilder localStringBuilder = new StringBuilder();
                  localStringBuilder.append("response = [");
                  localStringBuilder.append(response);
                  localStringBuilder.append("] length:");
                  localStringBuilder.append(data.length);
                  System.out.println(localStringBuilder.toString());
                  MADPLogger.d("WeexActivity--[onHttpFinish]--x-placeholderImage:[200]");
                  if (pageLoading)
                  {
                    String imageName;
                    // The image name is chosen again with the same rule used for the URL, so the
                    // helper receives the name that matches the downloaded bytes.
                    if ((!TextUtils.isEmpty(madContext.getParam("x-placeholderLogo"))) && ("true".equals(madContext.getParam("x-placeholderIsLogo")))) {
                      imageName = madContext.getParam("x-placeholderLogo");
                    } else {
                      imageName = madContext.getParam("x-placeholderImage");
                    }
                    // weakActivity.get() gives the activity through its weak reference rather than
                    // the anonymous callback's captured outer instance.
                    PlaceholderImageHelper.showPlaceholder(weakActivity.get(), placeholderView, data, imageName, madContext.getParam("x-placeholderImageWidth"), madContext.getParam("x-placeholderImageHeight"), madContext.getParam("x-placeholderLogoBottomMarginDP"), madContext.getParam("x-placeholderIsLogo"), madContext.getParam("x-placeholderLogoWidthDP"), madContext.getParam("x-placeholderLogologoHeighDP"));
                    MADPLogger.d("WeexActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap bitmap");
                  }
                  else
                  {
                    MADPLogger.d("WeexActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap 页面已经加载完成");
                  }
                }
              }
            }
          }
        });
      }
    }
  }
  
  /**
   * Creates the ImageView only once and tags it, but adds it to the content view on every call.
   */
  private void addPlaceholderView()
  {
    if (this.placeholderView == null)
    {
      this.placeholderView = new ImageView(this.weakActivity.get());
      this.placeholderView.setTag(this.placeholderTag);
    }
    ((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).addView(this.placeholderView);
  }
  
  private void removePlaceholderView()
  {
    ViewGroup contentView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
    // The tag lookup makes this a no-op when the placeholder is not in the content view, such as
    // when both a render exception and a render success arrive.
    if (contentView.findViewWithTag(this.placeholderTag) != null)
    {
      MADPLogger.d("removePlaceHolderComponent:执行删除imageView");
      contentView.removeView(this.placeholderView);
    }
  }
  
  private void removeRightBar()
  {
    ViewGroup contentView = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
    // rightBar is non-null only if setupRightBar built it, that is, when x-rightButton was "yes".
    if (this.rightBar != null)
    {
      MADPLogger.d("removeRightButtonComponent:执行删除rightBar");
      contentView.removeView(this.rightBar);
    }
  }
  
  private void applySecureFlag()
  {
    if ("yes".equals(this.madContext.getParam("x-secure"))) {
      // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }
  
  private void applyHorizontalOrientation()
  {
    // The orientation is requested only when it is not already landscape, so repeated calls do not
    // request it again.
    if (("yes".equals(this.madContext.getParam("x-horizontalScreen"))) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }
  
  /**
   * Undoes what onCreate set up: pool entry, download, pending retries, views, Weex instance,
   * status bar helper, context and receiver. It can run from both onStop and onDestroy, and fields
   * that are null from the first run make the second run mostly skip its steps.
   */
  private void releaseResources()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("WeexActivity--[releaseResouces]--activity:");
    localStringBuilder.append(this);
    MADPLogger.d(localStringBuilder.toString());
    // After a configuration broadcast, the flag is false and the context stays pooled.
    if (this.shouldRemoveFromPool) {
      ContextPool.sharedPool().remove(this);
    }
    if (this.httpTask != null)
    {
      if ((this.httpTask != null) && (this.httpTask.getStatus() != AsyncTask.Status.FINISHED)) {
        this.httpTask.cancel(true);
      }
      this.httpTask = null;
    }
    // Drops pending loadWeex retries so none of them renders into a released activity.
    if (this.delayedTasks != null) {
      this.delayedTasks.removeCallbacksAndMessages(null);
    }
    if (this.contentContainer != null)
    {
      this.contentContainer.removeAllViews();
      this.contentContainer = null;
    }
    if (this.weexInstance != null)
    {
      // The instance is told the activity is gone and its listeners are detached before it is
      // destroyed, so no render callback reaches this activity afterwards.
      this.weexInstance.onActivityDestroy();
      this.weexInstance.registerRenderListener(null);
      this.weexInstance.setNestedInstanceInterceptor(null);
      this.weexInstance.destroy();
      this.weexInstance = null;
    }
    StatusBarHelper.with(this).destroy();
    if (this.madContext != null)
    {
      // Clears the context's reference back to this activity before dropping the context.
      if (this.madContext.mActivity != null) {
        this.madContext.mActivity = null;
      }
      this.madContext = null;
    }
    if (!this.receiverUnregistered)
    {
      MADPLogger.d("WeexActivity unregisterReceiver ");
      try
      {
        // Unregistering can throw if the receiver was never registered, for example when onCreate
        // finished early, so the exception is only logged.
        getApplicationContext().unregisterReceiver(this.configReceiver);
      }
      catch (Exception e)
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[releaseResouces]--unregisterReceiver:");
        localStringBuilder.append(e);
        MADPLogger.e(localStringBuilder.toString());
      }
      // The Engine bundle is cleared in the same one-time step as unregistering.
      Engine.setBundle(null);
      this.receiverUnregistered = true;
    }
  }
  
  /**
   * Configures StatusBarHelper from parameters and applies everything with the final init call.
   */
  private void initStatusBar()
  {
    StatusBarHelper helper = StatusBarHelper.with(this);
    if ("yes".equals(this.madContext.getParam("x-navigationBarEnable")))
    {
      helper.navigationBarEnable(true);
      helper.navigationBarColor(this.madContext.getParam("x-navigationBarColor"));
      // The alpha text is parsed with 0.0F passed as its fallback.
      helper.navigationBarAlpha(ColorUtils.parseFloat(this.madContext.getParam("x-navigationBarAlpha"), 0.0F));
    }
    else
    {
      helper.navigationBarEnable(false);
    }
    helper.keyboardEnable(true);
    // Fullscreen gives a transparent status bar with content drawn beneath it; otherwise the
    // status bar is white and the content fits inside the system windows.
    if ("yes".equals(this.madContext.getParam("x-fullscreen")))
    {
      helper.transparentStatusBar();
      helper.fitsSystemWindows(false);
    }
    else
    {
      helper.statusBarColor("#ffffff");
      helper.fitsSystemWindows(true);
    }
    // Status bar text is dark unless x-statusBarDarkFont is exactly "no".
    if ("no".equals(this.madContext.getParam("x-statusBarDarkFont")))
    {
      helper.statusBarFontColor("#ffffff");
      helper.statusBarDarkFont(false, 0.2F);
    }
    else
    {
      helper.statusBarFontColor("#000000");
      helper.statusBarDarkFont(true, 0.2F);
    }
    helper.init();
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Every touch goes to the swipe detector before normal dispatch, so vertical swipes hide the
    // keyboard without consuming the event.
    this.gestureDetector.onTouchEvent(event);
    super.dispatchTouchEvent(event);
    return false;
  }
  
  @Override
  public void finish()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("WeexActivity--[onDestroy]--activity:");
    localStringBuilder.append(this);
    MADPLogger.d(localStringBuilder.toString());
    super.finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.weexInstance != null) {
      this.weexInstance.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // Weex gets the back press first; if there is no instance, or the page does not handle it, the
    // context is asked to finish.
    if ((this.weexInstance == null) || (!this.weexInstance.onBackPressed())) {
      this.madContext.finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.delayedTasks = new DelayedTaskQueue();
    // The bundle saved in Engine is used only when the activity is being recreated, that is, when
    // savedInstanceState exists. It is then cleared so it is consumed once.
    if ((Engine.getBundle() != null) && (savedInstanceState != null))
    {
      MADPLogger.d("WeexActivity Engine.getBundle is not null");
      this.bundle = Engine.getBundle();
      this.madContext = ContextPool.sharedPool().get(this.bundle);
      Engine.setBundle(null);
    }
    else
    {
      MADPLogger.d("WeexActivity Engine.getBundle is null");
      this.bundle = getIntent().getExtras();
      // On a fresh launch, the context is looked up by this activity.
      this.madContext = ContextPool.sharedPool().get(this);
    }
    this.pageUri = getIntent().getData();
    StringBuilder localStringBuilder;
    // Without a context nothing can be configured, so the activity logs the bundle path and name
    // and finishes.
    if (this.madContext == null)
    {
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--无法载入该功能:[ctx=null,path=");
      localStringBuilder.append(this.bundle != null ? this.bundle.getString("__Path") : null);
      localStringBuilder.append(" ,name=");
      localStringBuilder.append(this.bundle != null ? this.bundle.getString("__Name") : null);
      MADPLogger.d(localStringBuilder.toString());
      finish();
    }
    else
    {
      String bundleUrl = this.madContext.getPath();
      MADPLogger.i(WeexActivity.class.getSimpleName(), "bundleUrl==" + bundleUrl);
      if (bundleUrl != null) {
        // The context path takes priority over the intent data URI.
        this.pageUri = Uri.parse(bundleUrl);
      }
      if (this.pageUri == null)
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--无法载入该功能:[mUri=null,path=");
        localStringBuilder.append(this.bundle.getString("__Path"));
        localStringBuilder.append(" ,name=");
        localStringBuilder.append(this.bundle.getString("__Name"));
        MADPLogger.d(localStringBuilder.toString());
        finish();
      }
      else
      {
        // Gray is only a first value; it is always replaced below by either the custom color or
        // the default background color.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--x-backgroundColor:");
        localStringBuilder.append(this.madContext.getParam("x-backgroundColor"));
        MADPLogger.d(localStringBuilder.toString());
        // falls back to the default background unless a valid #RRGGBB / #AARRGGBB color is given
        boolean customBackground = false;
        if (!TextUtils.isEmpty(this.madContext.getParam("x-backgroundColor")))
        {
          String backgroundColor = this.madContext.getParam("x-backgroundColor");
          // The pattern accepts "#1A2B3C" and "#801A2B3C" but rejects "#FFF" or "red", which leave
          // the default background in place.
          if (Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", backgroundColor))
          {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
            customBackground = true;
          }
          else
          {
            localStringBuilder = new StringBuilder();
            localStringBuilder.append("WeexActivity--[onCreate]--x-backgroundColor[");
            localStringBuilder.append(backgroundColor);
            localStringBuilder.append("] format mismatch");
            MADPLogger.d(localStringBuilder.toString());
          }
        }
        if (!customBackground) {
          getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.defaultBackgroundColor)));
        }
        this.contentContainer = new FrameLayout(this);
        // The skeleton image becomes the container background while the page loads. A value
        // containing "/" is mapped to a URL; otherwise it is turned into a drawable resource URI.
        if (!TextUtils.isEmpty(this.madContext.getParam("x-skeletonImage")))
        {
          final String skeletonImageName = this.madContext.getParam("x-skeletonImage");
          localStringBuilder = new StringBuilder();
          localStringBuilder.append("WeexActivity--[onCreate]--x-skeletonImage:");
          localStringBuilder.append(skeletonImageName);
          MADPLogger.d(localStringBuilder.toString());
          String imageUrl = null;
          if (skeletonImageName.indexOf("/") > -1)
          {
            imageUrl = this.madContext.getMappedUrl(skeletonImageName);
            localStringBuilder = new StringBuilder();
            localStringBuilder.append("WeexActivity--[onCreate]--x-skeletonImage : imgUrl=");
            localStringBuilder.append(imageUrl);
            MADPLogger.d(localStringBuilder.toString());
          }
          else
          {
            try
            {
              String resourceName = skeletonImageName;
              // The extension is cut at the first dot only when the dot is not the first
              // character: "skel.png" gives ".../drawable/skel", while ".png" is kept whole.
              if (skeletonImageName.indexOf(".") > 0) {
                resourceName = skeletonImageName.substring(0, skeletonImageName.indexOf("."));
              }
              localStringBuilder = new StringBuilder();
              localStringBuilder.append("android.resource://");
              localStringBuilder.append(getPackageName());
              localStringBuilder.append("/drawable/");
              localStringBuilder.append(resourceName);
              imageUrl = localStringBuilder.toString();
            }
            catch (Exception e)
            {
              localStringBuilder = new StringBuilder();
              localStringBuilder.append("WeexActivity--[onCreate]--skeletonImageName::read assets file fail, ex :");
              localStringBuilder.append(e.getMessage());
              MADPLogger.d(localStringBuilder.toString());
            }
          }
          // The bitmap arrives asynchronously and is set as the container background when ready.
          Glide.with(this).asBitmap().load(imageUrl).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>()
          {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
            {
              StringBuilder localStringBuilder = new StringBuilder();
              localStringBuilder.append("WeexActivity--[onCreate]--skeletonImage download complete from:");
              localStringBuilder.append(skeletonImageName);
              MADPLogger.d(localStringBuilder.toString());
              contentContainer.setBackground(new BitmapDrawable(resource));
            }
          });
        }
        // The window flag, orientation and status bar are applied before setContentView; the
        // placeholder and right bar are added afterwards, so they sit on top of the container in
        // the content view.
        applySecureFlag();
        applyHorizontalOrientation();
        initStatusBar();
        setContentView(this.contentContainer);
        setupPlaceholder();
        setupRightBar();
        // Splash setup runs once without an instance, and once more with the instance only if
        // loadWeex created one right away, which happens only when the SDK was already
        // initialized.
        initSplash(null);
        loadWeex(this.pageUri.toString());
        if (this.weexInstance != null) {
          initSplash(this.weexInstance);
        }
        Countly.onCreate(this);
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("Magician--[onCreate]--activity:");
        localStringBuilder.append(this);
        MADPLogger.d(localStringBuilder.toString());
        if ("yes".equals(this.madContext.getParam("x-fixedHeight"))) {
          ActivityUtils.applyFixedHeight(this, 0);
        }
        // The receiver, the swipe listener and the gesture detector are set up last, and only on
        // the path where rendering started.
        registerConfigReceiver();
        this.swipeGestureListener = new SwipeGestureListener();
        this.gestureDetector = new GestureDetector(this, this.swipeGestureListener);
      }
    }
  }
  
  /**
   * Nested instances are only logged; nothing is changed on them.
   */
  @Override
  public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container)
  {
    MADPLogger.d(WeexActivity.class.getSimpleName(), "Nested Instance created.");
  }
  
  @Override
  protected void onDestroy()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("WeexActivity--[onDestroy]--activity:");
    localStringBuilder.append(this);
    localStringBuilder.append(" ,isDestroyed：");
    localStringBuilder.append(isDestroyed());
    MADPLogger.d(localStringBuilder.toString());
    super.onDestroy();
    // Resources are released only when the activity reports itself destroyed after
    // super.onDestroy.
    if (isDestroyed()) {
      releaseResources();
    }
  }
  
  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg)
  {
    // A failed render also ends loading, so the placeholder is removed and later placeholder
    // downloads are ignored.
    this.pageLoading = false;
    removePlaceholderView();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onException errCode:");
    localStringBuilder.append(errCode);
    localStringBuilder.append(" Render ERROR:");
    localStringBuilder.append(msg);
    MADPLogger.d("WARenderListener", localStringBuilder.toString());
    // Only this one error message leads to a dialog. It is shown on the current foreground
    // activity, cannot be dismissed, and its only button exits the whole app.
    if ("通讯异常,证书不合法".equals(msg)) {
      if (AppManagerDelegate.getInstance().currentActivity() != null)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppManagerDelegate.getInstance().currentActivity(), R.style.ErrorDialogTheme);
        builder.setTitle("错误");
        builder.setMessage(msg);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            AppManagerDelegate.getInstance().exitApp();
          }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is 85% of the display width; on a 1080-pixel-wide display that is (int)(1080
        // × 0.85) = 918 pixels.
        lp.width = ((int)(display.getWidth() * 0.85D));
        window.setAttributes(lp);
      }
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // The keyboard is hidden when the page leaves the foreground so it does not stay open over the
    // next screen.
    if (KeyboardUtils.isSoftInputVisible(this.weakActivity.get())) {
      KeyboardUtils.hideSoftInput(this.weakActivity.get());
    }
    if (this.weexInstance != null) {
      this.weexInstance.onActivityPause();
    }
  }
  
  @Override
  public void onRefreshSuccess(WXSDKInstance instance, int width, int height)
  {
    MADPLogger.d("WARenderListener", "onRefreshSuccess");
  }
  
  @Override
  public void onRenderSuccess(WXSDKInstance instance, int width, int height)
  {
    MADPLogger.d("WARenderListener", "onRenderSuccess");
    // A successful render ends loading and removes both the placeholder and the right bar, so the
    // right bar is shown only while the page loads.
    this.pageLoading = false;
    removePlaceholderView();
    removeRightBar();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (this.weexInstance != null) {
      this.weexInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.weexInstance != null) {
      this.weexInstance.onActivityResume();
    }
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Magician--[onStart]--activity:");
    localStringBuilder.append(this);
    MADPLogger.d(localStringBuilder.toString());
    if (this.madContext == null) {
      return;
    }
    localStringBuilder = new StringBuilder();
    localStringBuilder.append("Magician--[onStart]--ctx:");
    localStringBuilder.append(this.madContext);
    MADPLogger.d(localStringBuilder.toString());
    // Usage is reported only when both x-funcName and x-funcType are set and Countly has been
    // initialized; onStop reports with the same rule.
    if ((!TextUtils.isEmpty(this.madContext.getParam("x-funcName"))) && (!TextUtils.isEmpty(this.madContext.getParam("x-funcType"))))
    {
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("Magician--[onStart]--x-funcName:");
      localStringBuilder.append(this.madContext.getParam("x-funcName"));
      localStringBuilder.append(" ,x-funcType:");
      localStringBuilder.append(this.madContext.getParam("x-funcType"));
      MADPLogger.d(localStringBuilder.toString());
      if (Countly.sharedInstance().isInitialized()) {
        Countly.sharedInstance().onStart(this, WeexActivity.class.getSimpleName(), this.madContext.getParam("x-funcName"), this.madContext.getParam("x-funcType"));
      } else {
        MADPLogger.d("Magician--[onStart]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
      }
    }
  }
  
  @Override
  protected void onStop()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Magician--[onStop]--activity:");
    localStringBuilder.append(this);
    localStringBuilder.append(" ,isFinishing :");
    localStringBuilder.append(isFinishing());
    MADPLogger.d(localStringBuilder.toString());
    if (this.madContext != null)
    {
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("Magician--[onStop]--ctx:");
      localStringBuilder.append(this.madContext);
      MADPLogger.d(localStringBuilder.toString());
      if ((!TextUtils.isEmpty(this.madContext.getParam("x-funcName"))) && (!TextUtils.isEmpty(this.madContext.getParam("x-funcType"))))
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("Magician--[onStop]--x-funcName:");
        localStringBuilder.append(this.madContext.getParam("x-funcName"));
        localStringBuilder.append(" ,x-funcType:");
        localStringBuilder.append(this.madContext.getParam("x-funcType"));
        MADPLogger.d(localStringBuilder.toString());
        if (Countly.sharedInstance().isInitialized()) {
          Countly.sharedInstance().onStop(WeexActivity.class.getSimpleName(), this.madContext.getParam("x-funcName"), this.madContext.getParam("x-funcType"));
        } else {
          MADPLogger.d("Magician--[onStop]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
      }
    }
    // Reporting happens before super.onStop; the Weex instance is then stopped, and a finishing
    // activity releases everything here rather than waiting for onDestroy.
    super.onStop();
    if (this.weexInstance != null) {
      this.weexInstance.onActivityStop();
    }
    if (isFinishing()) {
      releaseResources();
    }
  }
  
  @Override
  public void onViewCreated(WXSDKInstance instance, View view)
  {
    MADPLogger.d("into--[onViewCreated]");
    // A view that already has a parent is not added again, since adding a parented view throws;
    // the container is relaid out in either case.
    if (view.getParent() == null) {
      this.contentContainer.addView(view);
    }
    this.contentContainer.requestLayout();
    MADPLogger.d("WARenderListener", "onViewCreated");
  }
  
  /**
   * Any earlier instance is destroyed first. A new RenderContainer is added to the container, and
   * the new instance is wired to this activity as its render listener and nested-instance
   * interceptor before asynchronous rendering starts.
   */
  private void renderBundle(String url)
  {
    if (this.weexInstance != null) {
      this.weexInstance.destroy();
    }
    RenderContainer renderContainer = new RenderContainer(this);
    this.contentContainer.addView(renderContainer);
    this.weexInstance = new WXSDKInstance(this);
    // The splash callback hears about the new instance before rendering begins.
    if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
      CustomSplashUtil.getInstance().getSplashCallBack().renderBegin(this.weexInstance);
    }
    this.weexInstance.setRenderContainer(renderContainer);
    this.weexInstance.registerRenderListener(this);
    this.weexInstance.setNestedInstanceInterceptor(this);
    this.weexInstance.setBundleUrl(url);
    this.weexInstance.setTrackComponent(true);
    this.weexInstance.onActivityCreate();
    this.weexInstance.renderByUrl(WeexActivity.class.getSimpleName(), url, null, null, WXRenderStrategy.APPEND_ASYNC);
  }
  
  /**
   * Runs only when x-splash is "yes" and a splash callback is registered; a null instance selects
   * the overload without an instance.
   */
  private void initSplash(WXSDKInstance instance)
  {
    if ("yes".equals(this.madContext.getParam("x-splash")))
    {
      String seconds = this.madContext.getParam("x-splashSeconds");
      String imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-splashImgUrl"));
      String stageUrl = this.madContext.getParam("x-splashStageUrl");
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::seconds:");
      localStringBuilder.append(seconds);
      MADPLogger.d(localStringBuilder.toString());
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::imgUrl:");
      localStringBuilder.append(imgUrl);
      MADPLogger.d(localStringBuilder.toString());
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::stageUrl:");
      localStringBuilder.append(stageUrl);
      MADPLogger.d(localStringBuilder.toString());
      if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
        if (instance == null) {
          CustomSplashUtil.getInstance().getSplashCallBack().initSplashView(this.weakActivity.get(), seconds, imgUrl, stageUrl);
        } else {
          CustomSplashUtil.getInstance().getSplashCallBack().initSplashView(this.weakActivity.get(), instance, seconds, imgUrl, stageUrl);
        }
      }
    }
  }
  
  private void loadWeex(final String url)
  {
    // Until the SDK is initialized, the method reschedules itself every 1000 ms, with no retry
    // limit. Only clearing the queue in releaseResources stops it.
    if (!WXSDKEngine.isInitialized())
    {
      MADPLogger.d(WeexActivity.class.getSimpleName(), "loadWXfromService() wait WXSDKEngine init complete...");
      this.delayedTasks.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          loadWeex(url);
        }
      }, 1000L);
      return;
    }
    renderBundle(url);
  }
  
  public void registerConfigReceiver()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
    // Registered on the application context rather than the activity, which is why
    // releaseResources must unregister it.
    getApplicationContext().registerReceiver(this.configReceiver, filter);
  }
  
  @Override
  public void onComplete()
  {
    // Shows the placeholder again and reloads the page; renderBundle destroys the previous
    // instance.
    if (this.pageUri != null)
    {
      setupPlaceholder();
      loadWeex(this.pageUri.toString());
    }
  }
  
  @Override
  public boolean handleMessage(Message msg)
  {
    // No messages are handled here; returning false leaves them to other handling.
    return false;
  }
  
  @Override
  public void setPlaceholderTag(Object tag)
  {
    // Changes the tag that removePlaceholderView searches for; the tag is put on the view only
    // when addPlaceholderView first creates it.
    this.placeholderTag = tag;
  }
  
  /**
   * Hides the soft keyboard on any vertical scroll, whichever direction the finger moves.
   */
  private class SwipeGestureListener
    extends GestureDetector.SimpleOnGestureListener
  {
    private SwipeGestureListener() {}
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // Y grows downward, so e1 at 500 and e2 at 300 is an upward swipe; equal Y values match
      // neither branch and return false.
      if (e1.getY() - e2.getY() > 0.0F)
      {
        MADPLogger.i("GestureDetector::onScroll::上滑");
        if (KeyboardUtils.isSoftInputVisible(WeexActivity.this.weakActivity.get())) {
          KeyboardUtils.hideSoftInput(WeexActivity.this.weakActivity.get());
        }
        return true;
      }
      if (e2.getY() - e1.getY() > 0.0F)
      {
        MADPLogger.i("GestureDetector::onScroll::下滑");
        if (KeyboardUtils.isSoftInputVisible(WeexActivity.this.weakActivity.get())) {
          KeyboardUtils.hideSoftInput(WeexActivity.this.weakActivity.get());
        }
        return true;
      }
      return false;
    }
  }
}
