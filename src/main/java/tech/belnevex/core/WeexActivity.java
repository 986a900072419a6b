package tech.belnevex.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class WeexActivity
  extends AppCompatActivity
  implements Handler.Callback, IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor, OnCompleteListener, ImageLoadCallback
{
  private ViewGroup contentContainer;
  private WXSDKInstance weexInstance;
  private Uri pageUri;
  private boolean pageLoading = true;
  private RightBar rightBar;
  private GestureDetector gestureDetector;
  private HttpRequestTask httpTask;
  private ImageView placeholderView;
  private Object placeholderTag = new Object();
  private Bundle bundle;
  private ContextPool.MADContext madContext;
  private DelayedTaskQueue delayedTasks;
  private WeakReference<WeexActivity> weakActivity = new WeakReference<>(this);
  private boolean shouldRemoveFromPool = true;
  private boolean receiverUnregistered = false;
  private SwipeGestureListener swipeGestureListener;
  private BroadcastReceiver configReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      if (paramAnonymousIntent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED"))
      {
        MADPLogger.e("WeexActivity 监听系统字体改变");
        shouldRemoveFromPool = false;
        Engine.setBundle(bundle);
      }
    }
  };
  
  private void setupRightBar()
  {
    if ("yes".equals(this.madContext.getParam("x-rightButton")))
    {
      Object localObject1 = (ViewGroup)getWindow().getDecorView().findViewById(16908290);
      Object localObject2 = new FrameLayout.LayoutParams(-1, -2);
      this.rightBar = new RightBar(this);
      if ("yes".equals(this.madContext.getParam("x-fullscreen")))
      {
        int i = this.rightBar.getStatusBarHeight(this);
        MADPLogger.d("statusBarHeight = " + i);
        ((FrameLayout.LayoutParams)localObject2).topMargin = i;
      }
      Object localObject3 = MADPCustomViewManager.getInstance().getCustomViewTemplate();
      if (localObject3 != null)
      {
        MADPLogger.d("执行应用层自定义关闭按钮流程");
        this.rightBar.clearCloseViewContainer();
        ((IMADPCustomViewTemplate)localObject3).customCloseContainerChildView(this, this.madContext, this.rightBar.getCloseViewContainer());
        this.rightBar.setProgressBarVisibility(false);
        ((ViewGroup)localObject1).addView(this.rightBar, (ViewGroup.LayoutParams)localObject2);
        return;
      }
      if (!TextUtils.isEmpty(this.madContext.getParam("x-rightButtonBackgroundResourceName")))
      {
        int i = getResources().getIdentifier(this.madContext.getParam("x-rightButtonBackgroundResourceName"), "drawable", getBaseContext().getPackageName());
        localObject3 = this.rightBar;
        ((RightBar)localObject3).setRightBackground(i);
      }
      if (!TextUtils.isEmpty(this.madContext.getParam("x-closeImageBackgroundResourceName")))
      {
        localObject3 = new StringBuilder();
        ((StringBuilder)localObject3).append("x-closeImageBackgroundResourceName ");
        ((StringBuilder)localObject3).append(this.madContext.getParam("x-closeImageBackgroundResourceName"));
        MADPLogger.d(((StringBuilder)localObject3).toString());
        if (this.madContext.getParam("x-closeImageBackgroundResourceName").indexOf("/") > -1)
        {
          ContextPool.MADContext localMADContext = this.madContext;
          String str = localMADContext.getMappedUrl(localMADContext.getParam("x-closeImageBackgroundResourceName"));
          StringBuilder localStringBuilder = new StringBuilder();
          localStringBuilder.append("x-closeImageBackgroundResourceName ");
          localStringBuilder.append(str);
          MADPLogger.d(localStringBuilder.toString());
          Glide.with(this).load(str).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(this.rightBar.getCloseImageView());
        }
        else
        {
          int i = getResources().getIdentifier(this.madContext.getParam("x-closeImageBackgroundResourceName"), "drawable", getBaseContext().getPackageName());
          localObject3 = this.rightBar;
          ((RightBar)localObject3).setCloseImage(i);
        }
      }
      else
      {
        int i = getResources().getIdentifier("mad_close", "drawable", getBaseContext().getPackageName());
        localObject3 = this.rightBar;
        ((RightBar)localObject3).setCloseImage(i);
      }
      this.rightBar.setRightItemClickListener(new RightBar.OnCloseClickListener()
      {
        @Override
        public void onCloseClick()
        {
          WeexActivity.this.finish();
        }
      });
      this.rightBar.setProgressBarVisibility(false);
      ((ViewGroup)localObject1).addView(this.rightBar, (ViewGroup.LayoutParams)localObject2);
    }
  }
  
  private void setupPlaceholder()
  {
    addPlaceholderView();
    if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImageResourceName")))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:start process drawable placeholderImageResourceName,pageloading:");
      localStringBuilder.append(this.pageLoading);
      MADPLogger.d(localStringBuilder.toString());
      int i = getResources().getIdentifier(this.madContext.getParam("x-placeholderImageResourceName"), "drawable", getBaseContext().getPackageName());
      if (i != 0)
      {
        PlaceholderImageHelper.showPlaceholderDrawable(this, this.placeholderView, this.madContext.getParam("x-placeholderImageWidth"), this.madContext.getParam("x-placeholderImageHeight"), this.madContext.getParam("x-placeholderImageScaleType"), i);
        return;
      }
    }
    if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImageName")))
    {
      try
      {
        InputStream localInputStream = getResources().getAssets().open(this.madContext.getParam("x-placeholderImageName"));
        byte[] arrayOfByte = new byte[localInputStream.available()];
        localInputStream.read(arrayOfByte);
        localInputStream.close();
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:start process assets placeHolderImage,pageloading:");
        localStringBuilder.append(this.pageLoading);
        MADPLogger.d(localStringBuilder.toString());
        if (this.pageLoading) {
          PlaceholderImageHelper.showPlaceholder(this, this.placeholderView, arrayOfByte, this.madContext.getParam("x-placeholderImageName"), this.madContext.getParam("x-placeholderImageWidth"), this.madContext.getParam("x-placeholderImageHeight"), this.madContext.getParam("x-placeholderLogoBottomMarginDP"), this.madContext.getParam("x-placeholderIsLogo"), this.madContext.getParam("x-placeholderLogoWidthDP"), this.madContext.getParam("x-placeholderLogologoHeighDP"));
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:");
        localStringBuilder.append(localFileNotFoundException.getMessage());
        MADPLogger.d(localStringBuilder.toString());
      }
      catch (Exception localException)
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :");
        localStringBuilder.append(localException.getMessage());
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
      String str;
      if ((!TextUtils.isEmpty(this.madContext.getParam("x-placeholderLogo"))) && ("true".equals(this.madContext.getParam("x-placeholderIsLogo"))))
      {
        ContextPool.MADContext localMADContext = this.madContext;
        str = localMADContext.getMappedUrl(localMADContext.getParam("x-placeholderLogo"));
      }
      else
      {
        ContextPool.MADContext localMADContext = this.madContext;
        str = localMADContext.getMappedUrl(localMADContext.getParam("x-placeholderImage"));
      }
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity--[onCreate]--x-placeholderImage:getMappedUrl:");
      localStringBuilder.append(str);
      MADPLogger.d(localStringBuilder.toString());
      if (!TextUtils.isEmpty(str)) {
        this.httpTask = CSIIHttpUtils.getInstance().requestGetByte(str, new HttpResultCallback()
        {
          @Override
          public void onException(int paramAnonymousInt, Throwable paramAnonymousThrowable)
          {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("WeexActivity--[onHttpFinish]--x-placeholderImage:get image failed errorcode:");
            localStringBuilder.append(paramAnonymousInt);
            localStringBuilder.append(",msg:");
            localStringBuilder.append(paramAnonymousThrowable.getMessage());
            MADPLogger.d(localStringBuilder.toString());
          }
          
          @Override
          public void onResponse(Object paramAnonymousObject)
          {
            if (paramAnonymousObject != null)
            {
              byte[] arrayOfByte = (byte[])paramAnonymousObject;
              if (arrayOfByte.length >= 0) {
                if (madContext != null)
                {
                  StringBuilder localStringBuilder = new StringBuilder();
                  localStringBuilder.append("response = [");
                  localStringBuilder.append(paramAnonymousObject);
                  localStringBuilder.append("] length:");
                  localStringBuilder.append(arrayOfByte.length);
                  System.out.println(localStringBuilder.toString());
                  MADPLogger.d("WeexActivity--[onHttpFinish]--x-placeholderImage:[200]");
                  if (pageLoading)
                  {
                    String str;
                    if ((!TextUtils.isEmpty(madContext.getParam("x-placeholderLogo"))) && ("true".equals(madContext.getParam("x-placeholderIsLogo")))) {
                      str = madContext.getParam("x-placeholderLogo");
                    } else {
                      str = madContext.getParam("x-placeholderImage");
                    }
                    PlaceholderImageHelper.showPlaceholder((Activity)weakActivity.get(), placeholderView, arrayOfByte, str, madContext.getParam("x-placeholderImageWidth"), madContext.getParam("x-placeholderImageHeight"), madContext.getParam("x-placeholderLogoBottomMarginDP"), madContext.getParam("x-placeholderIsLogo"), madContext.getParam("x-placeholderLogoWidthDP"), madContext.getParam("x-placeholderLogologoHeighDP"));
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
  
  private void addPlaceholderView()
  {
    if (this.placeholderView == null)
    {
      this.placeholderView = new ImageView((Context)this.weakActivity.get());
      this.placeholderView.setTag(this.placeholderTag);
    }
    ((ViewGroup)getWindow().getDecorView().findViewById(16908290)).addView(this.placeholderView);
  }
  
  private void removePlaceholderView()
  {
    ViewGroup localViewGroup = (ViewGroup)getWindow().getDecorView().findViewById(16908290);
    if (localViewGroup.findViewWithTag(this.placeholderTag) != null)
    {
      MADPLogger.d("removePlaceHolderComponent:执行删除imageView");
      localViewGroup.removeView(this.placeholderView);
    }
  }
  
  private void removeRightBar()
  {
    ViewGroup localViewGroup = (ViewGroup)getWindow().getDecorView().findViewById(16908290);
    if (this.rightBar != null)
    {
      MADPLogger.d("removeRightButtonComponent:执行删除rightBar");
      localViewGroup.removeView(this.rightBar);
    }
  }
  
  private void applySecureFlag()
  {
    if ("yes".equals(this.madContext.getParam("x-secure"))) {
      getWindow().setFlags(8192, 8192);
    }
  }
  
  private void applyHorizontalOrientation()
  {
    if (("yes".equals(this.madContext.getParam("x-horizontalScreen"))) && (getRequestedOrientation() != 0)) {
      setRequestedOrientation(0);
    }
  }
  
  private void releaseResources()
  {
    Object localObject = new StringBuilder();
    ((StringBuilder)localObject).append("WeexActivity--[releaseResouces]--activity:");
    ((StringBuilder)localObject).append(this);
    MADPLogger.d(((StringBuilder)localObject).toString());
    if (this.shouldRemoveFromPool) {
      ContextPool.sharedPool().remove(this);
    }
    if (this.httpTask != null)
    {
      localObject = this.httpTask;
      if ((localObject != null) && (((HttpRequestTask)localObject).getStatus() != AsyncTask.Status.FINISHED)) {
        this.httpTask.cancel(true);
      }
      this.httpTask = null;
    }
    localObject = this.delayedTasks;
    if (localObject != null) {
      ((DelayedTaskQueue)localObject).removeCallbacksAndMessages(null);
    }
    localObject = this.contentContainer;
    if (localObject != null)
    {
      ((ViewGroup)localObject).removeAllViews();
      this.contentContainer = null;
    }
    localObject = this.weexInstance;
    if (localObject != null)
    {
      ((WXSDKInstance)localObject).onActivityDestroy();
      this.weexInstance.registerRenderListener(null);
      this.weexInstance.setNestedInstanceInterceptor(null);
      this.weexInstance.destroy();
      this.weexInstance = null;
    }
    StatusBarHelper.with(this).destroy();
    localObject = this.madContext;
    if (localObject != null)
    {
      if (((ContextPool.MADContext)localObject).mActivity != null) {
        this.madContext.mActivity = null;
      }
      this.madContext = null;
    }
    if (!this.receiverUnregistered)
    {
      MADPLogger.d("WeexActivity unregisterReceiver ");
      try
      {
        getApplicationContext().unregisterReceiver(this.configReceiver);
      }
      catch (Exception localException)
      {
        localObject = new StringBuilder();
        ((StringBuilder)localObject).append("WeexActivity--[releaseResouces]--unregisterReceiver:");
        ((StringBuilder)localObject).append(localException);
        MADPLogger.e(((StringBuilder)localObject).toString());
      }
      Engine.setBundle(null);
      this.receiverUnregistered = true;
    }
  }
  
  private void initStatusBar()
  {
    StatusBarHelper localStatusBarHelper = StatusBarHelper.with(this);
    if ("yes".equals(this.madContext.getParam("x-navigationBarEnable")))
    {
      localStatusBarHelper.navigationBarEnable(true);
      localStatusBarHelper.navigationBarColor(this.madContext.getParam("x-navigationBarColor"));
      localStatusBarHelper.navigationBarAlpha(ColorUtils.parseFloat(this.madContext.getParam("x-navigationBarAlpha"), 0.0F));
    }
    else
    {
      localStatusBarHelper.navigationBarEnable(false);
    }
    localStatusBarHelper.keyboardEnable(true);
    if ("yes".equals(this.madContext.getParam("x-fullscreen")))
    {
      localStatusBarHelper.transparentStatusBar();
      localStatusBarHelper.fitsSystemWindows(false);
    }
    else
    {
      localStatusBarHelper.statusBarColor("#ffffff");
      localStatusBarHelper.fitsSystemWindows(true);
    }
    if ("no".equals(this.madContext.getParam("x-statusBarDarkFont")))
    {
      localStatusBarHelper.statusBarFontColor("#ffffff");
      localStatusBarHelper.statusBarDarkFont(false, 0.2F);
    }
    else
    {
      localStatusBarHelper.statusBarFontColor("#000000");
      localStatusBarHelper.statusBarDarkFont(true, 0.2F);
    }
    localStatusBarHelper.init();
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    this.gestureDetector.onTouchEvent(paramMotionEvent);
    super.dispatchTouchEvent(paramMotionEvent);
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
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if (localWXSDKInstance != null) {
      localWXSDKInstance.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if ((localWXSDKInstance == null) || (!localWXSDKInstance.onBackPressed())) {
      this.madContext.finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.delayedTasks = new DelayedTaskQueue();
    if ((Engine.getBundle() != null) && (paramBundle != null))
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
      this.madContext = ContextPool.sharedPool().get(this);
    }
    this.pageUri = getIntent().getData();
    StringBuilder localStringBuilder;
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
      String str = this.madContext.getPath();
      MADPLogger.i(WeexActivity.class.getSimpleName(), "bundleUrl==" + str);
      if (str != null) {
        this.pageUri = Uri.parse(str);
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
        getWindow().setBackgroundDrawable(new ColorDrawable(-7829368));
        localStringBuilder = new StringBuilder();
        localStringBuilder.append("WeexActivity--[onCreate]--x-backgroundColor:");
        localStringBuilder.append(this.madContext.getParam("x-backgroundColor"));
        MADPLogger.d(localStringBuilder.toString());
        // falls back to the default background unless a valid #RRGGBB / #AARRGGBB color is given
        boolean customBackground = false;
        if (!TextUtils.isEmpty(this.madContext.getParam("x-backgroundColor")))
        {
          String backgroundColor = this.madContext.getParam("x-backgroundColor");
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
            catch (Exception localException)
            {
              localStringBuilder = new StringBuilder();
              localStringBuilder.append("WeexActivity--[onCreate]--skeletonImageName::read assets file fail, ex :");
              localStringBuilder.append(localException.getMessage());
              MADPLogger.d(localStringBuilder.toString());
            }
          }
          Glide.with(this).asBitmap().load(imageUrl).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>()
          {
            @Override
            public void onResourceReady(@NonNull Bitmap paramAnonymousBitmap, @Nullable Transition<? super Bitmap> paramAnonymousTransition)
            {
              StringBuilder localStringBuilder = new StringBuilder();
              localStringBuilder.append("WeexActivity--[onCreate]--skeletonImage download complete from:");
              localStringBuilder.append(skeletonImageName);
              MADPLogger.d(localStringBuilder.toString());
              contentContainer.setBackground(new BitmapDrawable(paramAnonymousBitmap));
            }
          });
        }
        applySecureFlag();
        applyHorizontalOrientation();
        initStatusBar();
        setContentView(this.contentContainer);
        setupPlaceholder();
        setupRightBar();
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
        registerConfigReceiver();
        this.swipeGestureListener = new SwipeGestureListener();
        this.gestureDetector = new GestureDetector(this, this.swipeGestureListener);
      }
    }
  }
  
  @Override
  public void onCreateNestInstance(WXSDKInstance paramWXSDKInstance, NestedContainer paramNestedContainer)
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
    if (isDestroyed()) {
      releaseResources();
    }
  }
  
  @Override
  public void onException(WXSDKInstance paramWXSDKInstance, String paramString1, String paramString2)
  {
    this.pageLoading = false;
    removePlaceholderView();
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onException errCode:");
    localStringBuilder.append(paramString1);
    localStringBuilder.append(" Render ERROR:");
    localStringBuilder.append(paramString2);
    MADPLogger.d("WARenderListener", localStringBuilder.toString());
    if ("通讯异常,证书不合法".equals(paramString2)) {
      if (AppManagerDelegate.getInstance().currentActivity() != null)
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(AppManagerDelegate.getInstance().currentActivity(), R.style.ErrorDialogTheme);
        localBuilder.setTitle("错误");
        localBuilder.setMessage(paramString2);
        localBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
          {
            AppManagerDelegate.getInstance().exitApp();
          }
        });
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.setCancelable(false);
        localAlertDialog.setCanceledOnTouchOutside(false);
        localAlertDialog.show();
        Display localDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        Window localWindow = localAlertDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.height = -2;
        localLayoutParams.width = ((int)(localDisplay.getWidth() * 0.85D));
        localWindow.setAttributes(localLayoutParams);
      }
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (KeyboardUtils.isSoftInputVisible((Activity)this.weakActivity.get())) {
      KeyboardUtils.hideSoftInput((Activity)this.weakActivity.get());
    }
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if (localWXSDKInstance != null) {
      localWXSDKInstance.onActivityPause();
    }
  }
  
  @Override
  public void onRefreshSuccess(WXSDKInstance paramWXSDKInstance, int paramInt1, int paramInt2)
  {
    MADPLogger.d("WARenderListener", "onRefreshSuccess");
  }
  
  @Override
  public void onRenderSuccess(WXSDKInstance paramWXSDKInstance, int paramInt1, int paramInt2)
  {
    MADPLogger.d("WARenderListener", "onRenderSuccess");
    this.pageLoading = false;
    removePlaceholderView();
    removeRightBar();
  }
  
  @Override
  public void onRequestPermissionsResult(int paramInt, @NonNull String[] paramArrayOfString, @NonNull int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if (localWXSDKInstance != null) {
      localWXSDKInstance.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if (localWXSDKInstance != null) {
      localWXSDKInstance.onActivityResume();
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
    super.onStop();
    WXSDKInstance localWXSDKInstance = this.weexInstance;
    if (localWXSDKInstance != null) {
      localWXSDKInstance.onActivityStop();
    }
    if (isFinishing()) {
      releaseResources();
    }
  }
  
  @Override
  public void onViewCreated(WXSDKInstance paramWXSDKInstance, View paramView)
  {
    MADPLogger.d("into--[onViewCreated]");
    if (paramView.getParent() == null) {
      this.contentContainer.addView(paramView);
    }
    this.contentContainer.requestLayout();
    MADPLogger.d("WARenderListener", "onViewCreated");
  }
  
  private void renderBundle(String paramString)
  {
    if (this.weexInstance != null) {
      this.weexInstance.destroy();
    }
    RenderContainer localRenderContainer = new RenderContainer(this);
    this.contentContainer.addView(localRenderContainer);
    this.weexInstance = new WXSDKInstance(this);
    if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
      CustomSplashUtil.getInstance().getSplashCallBack().renderBegin(this.weexInstance);
    }
    this.weexInstance.setRenderContainer(localRenderContainer);
    this.weexInstance.registerRenderListener(this);
    this.weexInstance.setNestedInstanceInterceptor(this);
    this.weexInstance.setBundleUrl(paramString);
    this.weexInstance.setTrackComponent(true);
    this.weexInstance.onActivityCreate();
    this.weexInstance.renderByUrl(WeexActivity.class.getSimpleName(), paramString, null, null, WXRenderStrategy.APPEND_ASYNC);
  }
  
  private void initSplash(WXSDKInstance paramWXSDKInstance)
  {
    if ("yes".equals(this.madContext.getParam("x-splash")))
    {
      String str1 = this.madContext.getParam("x-splashSeconds");
      String str2 = this.madContext.getMappedUrl(this.madContext.getParam("x-splashImgUrl"));
      String str3 = this.madContext.getParam("x-splashStageUrl");
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::seconds:");
      localStringBuilder.append(str1);
      MADPLogger.d(localStringBuilder.toString());
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::imgUrl:");
      localStringBuilder.append(str2);
      MADPLogger.d(localStringBuilder.toString());
      localStringBuilder = new StringBuilder();
      localStringBuilder.append("WeexActivity::initSplash::stageUrl:");
      localStringBuilder.append(str3);
      MADPLogger.d(localStringBuilder.toString());
      if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
        if (paramWXSDKInstance == null) {
          CustomSplashUtil.getInstance().getSplashCallBack().initSplashView((Activity)this.weakActivity.get(), str1, str2, str3);
        } else {
          CustomSplashUtil.getInstance().getSplashCallBack().initSplashView((Activity)this.weakActivity.get(), paramWXSDKInstance, str1, str2, str3);
        }
      }
    }
  }
  
  private void loadWeex(final String paramString)
  {
    if (!WXSDKEngine.isInitialized())
    {
      MADPLogger.d(WeexActivity.class.getSimpleName(), "loadWXfromService() wait WXSDKEngine init complete...");
      this.delayedTasks.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          loadWeex(paramString);
        }
      }, 1000L);
      return;
    }
    renderBundle(paramString);
  }
  
  public void registerConfigReceiver()
  {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
    getApplicationContext().registerReceiver(this.configReceiver, localIntentFilter);
  }
  
  @Override
  public void onComplete()
  {
    if (this.pageUri != null)
    {
      setupPlaceholder();
      loadWeex(this.pageUri.toString());
    }
  }
  
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    return false;
  }
  
  @Override
  public void setPlaceholderTag(Object paramObject)
  {
    this.placeholderTag = paramObject;
  }
  
  private class SwipeGestureListener
    extends GestureDetector.SimpleOnGestureListener
  {
    private SwipeGestureListener() {}
    
    @Override
    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
    {
      if (paramMotionEvent1.getY() - paramMotionEvent2.getY() > 0.0F)
      {
        MADPLogger.i("GestureDetector::onScroll::上滑");
        if (KeyboardUtils.isSoftInputVisible((Activity)WeexActivity.this.weakActivity.get())) {
          KeyboardUtils.hideSoftInput((Activity)WeexActivity.this.weakActivity.get());
        }
        return true;
      }
      if (paramMotionEvent2.getY() - paramMotionEvent1.getY() > 0.0F)
      {
        MADPLogger.i("GestureDetector::onScroll::下滑");
        if (KeyboardUtils.isSoftInputVisible((Activity)WeexActivity.this.weakActivity.get())) {
          KeyboardUtils.hideSoftInput((Activity)WeexActivity.this.weakActivity.get());
        }
        return true;
      }
      return false;
    }
  }
}
