/*
 * Shows a Weex page in an activity whose content area can be made shorter by a percentage of the
 * screen height, driven by x- parameters on the ContextPool context registered for this activity.
 * onCreate takes the bundle URL from the context path, or from the intent data when there is no
 * path. It then applies the secure flag, height scale and status-bar settings, and renders once
 * WXSDKEngine is initialized, retrying every second through renderRetryQueue. Lifecycle, back,
 * permission and result events are forwarded to the current WXSDKInstance. When onComplete runs, a
 * placeholder image from assets or from the network covers the content while isPageLoading is
 * true; render success or an exception removes it. releaseResouces tears down state from onStop
 * when finishing, and again from onDestroy.
 */
package tech.belnevex.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.lang.ref.WeakReference;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.callback.OnCompleteListener;
import tech.belnevex.core.device.PlaceholderImageHelper;
import tech.belnevex.core.glide.ImageLoadCallback;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpRequestTask;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.utils.ActivityUtils;
import tech.belnevex.core.utils.ColorUtils;
import tech.belnevex.core.utils.MADPLogger;

public class TranslucentWithHeightActivity extends AppCompatActivity implements Handler.Callback, IWXRenderListener,
		WXSDKInstance.NestedInstanceInterceptor, OnCompleteListener, ImageLoadCallback {

	/**
	 * Replaced on each render, so only the newest instance has this activity as its render
	 * listener.
	 */
	private WXSDKInstance weexInstance;
	/**
	 * Holds the delayed render retries; its callbacks and messages are removed in releaseResouces,
	 * so a retry pending at teardown does not run.
	 */
	private DelayedTaskQueue renderRetryQueue;
	/**
	 * Root view given to setContentView; Weex render containers and created views are added to it.
	 */
	private ViewGroup contentContainer;
	/**
	 * Starts as the intent data and is overwritten by the context path when that path is non-null.
	 */
	private Uri bundleUri;
	private ContextPool.MADContext madContext;
	/**
	 * True until render success or exception. A placeholder is shown only while it is true, so an
	 * image that arrives after rendering does not cover the page.
	 */
	private boolean isPageLoading = true;
	/**
	 * Used as the Context for the placeholder ImageView and passed to showPlaceholder from the
	 * download callback.
	 */
	private WeakReference<TranslucentWithHeightActivity> activityRef = new WeakReference<>(this);
	private ImageView placeholderImage;
	/**
	 * Identity object used to find the placeholder in the content view. setPlaceholderTag can
	 * replace it, and the ImageView gets whichever value is current when it is first created.
	 */
	private Object placeholderTag = new Object();
	/**
	 * Pending placeholder download; if it has not finished it is cancelled on release.
	 */
	private HttpRequestTask imageRequest;

	/**
	 * Removes the placeholder only when a view with the current tag is in the content view, so it
	 * does nothing before a placeholder was added or after it was removed.
	 */
	private void removePlaceHolderView() {
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
		if (contentView.findViewWithTag(placeholderTag) != null) {// 执行删除imageView
			MADPLogger.d("removePlaceHolderComponent:执行删除imageView");
			contentView.removeView(placeholderImage);
		}

	}

	private void applySecureFlag() {
		// Only the exact value "yes" sets FLAG_SECURE, which keeps the window out of screenshots
		// and non-secure displays.
		if ("yes".equals(madContext.getParam("x-secure"))) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Can run from both onStop and onDestroy; most steps check and null their field, so a second
	 * call skips them, while the pool removal and the status bar destroy run each time.
	 */
	private void releaseResouces() {
		MADPLogger.d(
				"TranslucentWithHeightActivity--[releaseResouces]--activity:" + TranslucentWithHeightActivity.this);
		ContextPool.sharedPool().remove(TranslucentWithHeightActivity.this);

		if (this.imageRequest != null) {
			if (this.imageRequest != null && this.imageRequest.getStatus() != AsyncTask.Status.FINISHED) {
				this.imageRequest.cancel(true);
			}
			this.imageRequest = null;
		}
		// Drops any pending retry, so renderWhenEngineReady does not run against released state.
		if (this.renderRetryQueue != null) {
			this.renderRetryQueue.removeCallbacksAndMessages(null);
		}
		if (this.contentContainer != null) {
			this.contentContainer.removeAllViews();
			this.contentContainer = null;
		}
		// Listener and interceptor are cleared before destroy, so no late render callbacks reach
		// this activity.
		if (this.weexInstance != null) {
			this.weexInstance.onActivityDestroy();
			this.weexInstance.registerRenderListener(null);
			this.weexInstance.setNestedInstanceInterceptor(null);
			this.weexInstance.destroy();
			this.weexInstance = null;
		}
		StatusBarHelper helper = StatusBarHelper.with(TranslucentWithHeightActivity.this);
		helper.destroy();
		if (this.madContext != null) {
			if (this.madContext.mActivity != null) {
				this.madContext.mActivity = null;
			}
			this.madContext = null;
		}
	}

	/**
	 * Navigation bar colour and alpha are applied only when x-navigationBarEnable is "yes"; alpha
	 * is parsed with 0f passed as the fallback.
	 */
	private void applyStatusBarConfig() {
		StatusBarHelper helper = StatusBarHelper.with(TranslucentWithHeightActivity.this);
		if ("yes".equals(madContext.getParam("x-navigationBarEnable"))) {
			helper.navigationBarEnable(true);
			helper.navigationBarColor(madContext.getParam("x-navigationBarColor"));
			helper.navigationBarAlpha(ColorUtils.parseFloat(madContext.getParam("x-navigationBarAlpha"), 0f));
		} else {
			helper.navigationBarEnable(false);
		}
		helper.keyboardEnable(true);

		// Full screen draws under a transparent status bar without fitting system windows;
		// otherwise a white bar is used and content fits below it.
		if ("yes".equals(madContext.getParam("x-fullscreen"))) {
			helper.transparentStatusBar();
			helper.fitsSystemWindows(false);
		} else {
			helper.statusBarColor("#ffffff");
			helper.fitsSystemWindows(true);
		}
		// Dark status bar text is the default; only "no" selects white text.
		if ("no".equals(madContext.getParam("x-statusBarDarkFont"))) {
			helper.statusBarFontColor("#ffffff");
			helper.statusBarDarkFont(false, 0.2f);
		} else {
			helper.statusBarFontColor("#000000");
			helper.statusBarDarkFont(true, 0.2f);
		}
		helper.init();
	}

	@Override
	public void finish() {
		MADPLogger.d("TranslucentWithHeightActivity--[onDestroy]--activity:" + TranslucentWithHeightActivity.this);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (weexInstance != null) {
			weexInstance.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Weex gets the first chance to handle back; the context finishes the page only when there
		// is no instance or Weex declines.
		if (weexInstance == null || !weexInstance.onBackPressed()) {
			madContext.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the early returns, so releaseResouces finds a queue even when loading
		// stops here.
		renderRetryQueue = new DelayedTaskQueue();
		Bundle bundle = getIntent().getExtras();
		bundleUri = getIntent().getData();

		// The context must already be registered for this activity in ContextPool; without it
		// there is nothing to load, so the activity finishes.
		this.madContext = ContextPool.sharedPool().get(TranslucentWithHeightActivity.this);
		if (this.madContext == null) {
			MADPLogger.d(
					"TranslucentWithHeightActivity--[onCreate]--无法载入该功能:[ctx=null,path=" + getIntent().getStringExtra("__Path") + " ,name="
							+ getIntent().getStringExtra("__Name"));
			finish();
			return;
		}
		String bundleUrl = this.madContext.getPath();
		MADPLogger.i(TranslucentWithHeightActivity.class.getSimpleName(), "bundleUrl==" + bundleUrl);
		// A non-null context path takes precedence over the intent data.
		if (bundleUrl != null) {
			bundleUri = Uri.parse(bundleUrl);
		}
		if (bundleUri == null) {
			MADPLogger.d("TranslucentWithHeightActivity--[onCreate]--无法载入该功能:[mUri=null,path=" + bundle.getString("__Path")
					+ " ,name=" + bundle.getString("__Name"));
			finish();
			return;
		}

		// The container must exist before applyHeightScale sets its layout params, and the window
		// settings are applied before setContentView.
		contentContainer = new FrameLayout(this);
		applySecureFlag();
		applyHeightScale();
		applyStatusBarConfig();
		setContentView(contentContainer);
		// May render now or only after polling; see renderWhenEngineReady.
		renderWhenEngineReady(bundleUri.toString());
		Countly.onCreate(this);
		MADPLogger.d("Magician--[onCreate]--activity:" + TranslucentWithHeightActivity.this);
		if ("yes".equals(this.madContext.getParam("x-fixedHeight"))) {
			ActivityUtils.applyFixedHeight(this, 0);
		}
	}

	@Override
	public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
		MADPLogger.d(TranslucentWithHeightActivity.class.getSimpleName(), "Nested Instance created.");
	}

	@Override
	protected void onDestroy() {
		MADPLogger.d("TranslucentWithHeightActivity--[onDestroy]--activity:" + TranslucentWithHeightActivity.this);
		super.onDestroy();
		// Released only once super.onDestroy has left the activity in the destroyed state.
		if (isDestroyed()) {
			releaseResouces();
		}
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		// A failed render also ends loading, so a late placeholder download is not shown.
		isPageLoading = false;
		removePlaceHolderView();
		MADPLogger.d("WARenderListener", "onException errCode:" + errCode + " Render ERROR:" + msg);
		// Only one specific message string gets a modal dialog; it cannot be cancelled or
		// dismissed by touching outside, and its only button exits the app.
		if ("通讯异常,证书不合法".equals(msg) && AppManagerDelegate.getInstance().currentActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AppManagerDelegate.getInstance().currentActivity(),
					R.style.ErrorDialogTheme);
			builder.setTitle("错误");
			builder.setMessage(msg);
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppManagerDelegate.getInstance().exitApp();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = wm.getDefaultDisplay();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			// The dialog width is 85% of the display width, e.g. (int)(1080 × 0.85) = 918 px; the
			// attributes are changed after show.
			lp.width = (int) (defaultDisplay.getWidth() * 0.85);
			window.setAttributes(lp);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (weexInstance != null) {
			weexInstance.onActivityPause();
		}
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		MADPLogger.d("WARenderListener", "onRefreshSuccess");
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		MADPLogger.d("WARenderListener", "onRenderSuccess");
		isPageLoading = false;
		removePlaceHolderView();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (weexInstance != null) {
			weexInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		MADPLogger.d("Magician--[onStart]--activity:" + TranslucentWithHeightActivity.this);
		if (madContext != null) {
			MADPLogger.d("Magician--[onStart]--ctx:" + madContext);
			if (!TextUtils.isEmpty(madContext.getParam("x-funcName"))
					&& !TextUtils.isEmpty(madContext.getParam("x-funcType"))) {
				MADPLogger.d("Magician--[onStart]--x-funcName:" + madContext.getParam("x-funcName") + " ,x-funcType:"
						+ madContext.getParam("x-funcType"));
				// Page-start analytics is sent only when both x-funcName and x-funcType are
				// non-empty and Countly is initialized; otherwise only a log line is written.
				if (Countly.sharedInstance().isInitialized()) {
					Countly.sharedInstance().onStart(TranslucentWithHeightActivity.this,
							TranslucentWithHeightActivity.class.getSimpleName(), madContext.getParam("x-funcName"),
							madContext.getParam("x-funcType"));
				} else {
					MADPLogger.d(
							"Magician--[onStart]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
				}
			}
		}
	}

	@Override
	protected void onStop() {
		MADPLogger.d("Magician--[onStop]--activity:" + TranslucentWithHeightActivity.this);
		// Analytics stop is reported before super.onStop, mirroring the start report in onStart.
		if (madContext != null) {
			MADPLogger.d("Magician--[onStop]--ctx:" + madContext);
			if (!TextUtils.isEmpty(madContext.getParam("x-funcName"))
					&& !TextUtils.isEmpty(madContext.getParam("x-funcType"))) {
				MADPLogger.d("Magician--[onStop]--x-funcName:" + madContext.getParam("x-funcName") + " ,x-funcType:"
						+ madContext.getParam("x-funcType"));
				if (Countly.sharedInstance().isInitialized()) {
					Countly.sharedInstance().onStop(TranslucentWithHeightActivity.class.getSimpleName(),
							madContext.getParam("x-funcName"), madContext.getParam("x-funcType"));
				} else {
					MADPLogger.d(
							"Magician--[onStop]--Countly is not initialized , please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
				}
			}
		}
		super.onStop();
		// A finishing activity releases here instead of waiting for onDestroy.
		if (isFinishing()) {
			releaseResouces();
		}
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		MADPLogger.d("into--[onViewCreated]");
		// Attached only when the view has no parent, because adding a view that already has a
		// parent throws IllegalStateException.
		if (view.getParent() == null) {
			contentContainer.addView(view);
		}
		contentContainer.requestLayout();
		MADPLogger.d("WARenderListener", "onViewCreated");
	}

	/**
	 * x-heightScale is the share of screen height removed, with an optional percent sign; for
	 * example "30%" on a 2000 px screen gives scale 0.3 and a container height of (int)(2000 ×
	 * 0.7) = 1400 px. A value that fails to parse is logged and the container keeps its default
	 * params.
	 */
	private void applyHeightScale() {
		String heightScale = this.madContext.getParam("x-heightScale");
		if (!TextUtils.isEmpty(heightScale)) {
			final DisplayMetrics metric = getResources().getDisplayMetrics();
			final int height = metric.heightPixels; // 屏幕高度（像素）
			try {
				double scale = Double.parseDouble(heightScale.replace("%", ""));
				scale *= 0.01d;
				contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (height * (1.0d - scale))));
			} catch (Exception ex) {
				ex.printStackTrace();
				MADPLogger.d("TranslucentWithHeightActivity--[processXContainerHeight]-- x-heightScale:" + heightScale
						+ " scale:" + height + ", ex:" + ex.getMessage());
			}
		}
	}

	/**
	 * Adds the placeholder view first, then fills it from the asset named by
	 * x-placeholderImageName. Without that asset name it downloads the mapped URL of
	 * x-placeholderLogo when x-placeholderIsLogo is "true", or of x-placeholderImage otherwise.
	 */
	private void loadPlaceholderImage() {
		addPlaceholderView();

		if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImageName"))) {
			try {
				// The buffer is sized by available() and filled with a single read call.
				InputStream is = getResources().getAssets().open(this.madContext.getParam("x-placeholderImageName"));
				// 获取文件的字节数
				int lenght = is.available();
				// 创建byte数组
				byte[] buffer = new byte[lenght];
				// 将文件中的数据读到byte数组中
				is.read(buffer);
				is.close();
				MADPLogger.d(
						"TranslucentWithHeightActivity--[onCreate]--processPlaceHolderImage:start process assets placeHolderImage,pageloading:"
								+ isPageLoading);
				// Checked even for a local asset, since rendering may already have succeeded or
				// failed.
				if (isPageLoading) {
					PlaceholderImageHelper.showPlaceholder(TranslucentWithHeightActivity.this, placeholderImage, buffer,
							this.madContext.getParam("x-placeholderImageName"),
							this.madContext.getParam("x-placeholderImageWidth"),
							this.madContext.getParam("x-placeholderImageHeight"),
							this.madContext.getParam("x-placeholderLogoBottomMarginDP"),
							this.madContext.getParam("x-placeholderIsLogo"),
							this.madContext.getParam("x-placeholderLogoWidthDP"),
							this.madContext.getParam("x-placeholderLogologoHeighDP"));

				}
			} catch (FileNotFoundException e) {
				MADPLogger.d(
						"TranslucentWithHeightActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:"
								+ e.getMessage());
			} catch (Exception ex) {
				MADPLogger.d(
						"TranslucentWithHeightActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :"
								+ ex.getMessage());
			}
		} else if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderImage"))
				|| !TextUtils.isEmpty(this.madContext.getParam("x-placeholderLogo"))) {
			String imgUrl = null;
			MADPLogger.d("TranslucentWithHeightActivity--[onCreate]--x-placeholderImage:"
					+ this.madContext.getParam("x-placeholderImage"));
			// The logo is used only when it is non-empty and x-placeholderIsLogo is exactly
			// "true"; in every other case the x-placeholderImage URL is mapped.
			if (!TextUtils.isEmpty(this.madContext.getParam("x-placeholderLogo"))
					&& "true".equals(this.madContext.getParam("x-placeholderIsLogo"))) {
				imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-placeholderLogo"));
			} else {
				imgUrl = this.madContext.getMappedUrl(this.madContext.getParam("x-placeholderImage"));// 缓存启动图
			}
			MADPLogger.d("TranslucentWithHeightActivity--[onCreate]--x-placeholderImage:getMappedUrl:" + imgUrl);
			// An empty mapped URL means no request is made and the placeholder view stays empty.
			if (!TextUtils.isEmpty(imgUrl)) {
				imageRequest = CSIIHttpUtils.getInstance().requestGetByte(imgUrl, new HttpResultCallback() {
					@Override
					public void onException(int errorCode, Throwable ex) {
						// 当获取封面图失败时什么都不做
						MADPLogger.d(
								"TranslucentWithHeightActivity--[onHttpFinish]--x-placeholderImage:get image failed errorcode:"
										+ errorCode + ",msg:" + ex.getMessage());
					}

					@Override
					public void onResponse(Object response) {
						if (response != null && ((byte[]) response).length >= 0) {
							// releaseResouces has nulled the context, meaning the activity was
							// torn down, so the response is dropped.
							if (TranslucentWithHeightActivity.this.madContext == null) {
								return;
							}
							System.out.println("response = [" + response + "] length:" + ((byte[]) response).length);
							MADPLogger.d("TranslucentWithHeightActivity--[onHttpFinish]--x-placeholderImage:[200]");
							// Rendering may have finished during the download; the image is then
							// skipped instead of covering the page.
							if (isPageLoading) {
								String imageName = null;
								if (!TextUtils.isEmpty(
										TranslucentWithHeightActivity.this.madContext.getParam("x-placeholderLogo"))
										&& "true".equals(TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderIsLogo"))) {
									// The image name is picked with the same rule used for the
									// URL, so the name passed along matches the downloaded bytes.
									imageName = TranslucentWithHeightActivity.this.madContext
											.getParam("x-placeholderLogo");
								} else {
									imageName = TranslucentWithHeightActivity.this.madContext
											.getParam("x-placeholderImage");// 缓存启动图
								}
								PlaceholderImageHelper.showPlaceholder(activityRef.get(), placeholderImage,
										(byte[]) response, imageName,
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderImageWidth"),
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderImageHeight"),
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderLogoBottomMarginDP"),
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderIsLogo"),
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderLogoWidthDP"),
										TranslucentWithHeightActivity.this.madContext
												.getParam("x-placeholderLogologoHeighDP"));
								MADPLogger.d(
										"TranslucentWithHeightActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap bitmap");
							} else {
								MADPLogger.d(
										"TranslucentWithHeightActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap 页面已经加载完成");
							}
						}
					}
				});
			}
		}
	}

	private void addPlaceholderView() {
		if (placeholderImage == null) {
			// Created once and reused; it is tagged at creation so removePlaceHolderView can find
			// it.
			placeholderImage = new ImageView(activityRef.get());
			placeholderImage.setTag(placeholderTag);
		}
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
		// Added to the window's content root rather than contentContainer, so it lies over the
		// Weex page.
		contentView.addView(placeholderImage);
	}

	/**
	 * Polls every 1000 ms until WXSDKEngine is initialized. Each retry is posted on
	 * renderRetryQueue, so releaseResouces can cancel it.
	 */
	private void renderWhenEngineReady(final String url) {
		if (!WXSDKEngine.isInitialized()) {
			MADPLogger.d(TranslucentWithHeightActivity.class.getSimpleName(),
					"loadWXfromService() wait WXSDKEngine init complete...");
			renderRetryQueue.postDelayed(new Runnable() {
				@Override
				public void run() {
					renderWhenEngineReady(url);
				}
			}, 1000);
		} else {
			renderWeexBundle(url);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled by this callback.
		return false;
	}

	/**
	 * Shows the placeholder and renders again; renderWeexBundle destroys the instance made in
	 * onCreate before creating a new one.
	 */
	@Override
	public void onComplete() {
		if (bundleUri != null) {
			loadPlaceholderImage();
			renderWhenEngineReady(bundleUri.toString());
		}
	}

	private void renderWeexBundle(String bundleUrl) {
		// Any earlier instance is destroyed before it is replaced.
		if (this.weexInstance != null) {
			this.weexInstance.destroy();
		}
		RenderContainer renderContainer = new RenderContainer(this);
		this.contentContainer.addView(renderContainer);
		this.weexInstance = new WXSDKInstance(this);
		this.weexInstance.setRenderContainer(renderContainer);
		// Registering this activity routes onViewCreated, onRenderSuccess and onException back
		// here, which adds the view and ends loading.
		this.weexInstance.registerRenderListener(this);
		this.weexInstance.setNestedInstanceInterceptor(this);
		this.weexInstance.setBundleUrl(bundleUrl);
		this.weexInstance.setTrackComponent(true);
		this.weexInstance.onActivityCreate();
		// APPEND_ASYNC rendering returns at once; results arrive later through the registered
		// listener callbacks.
		this.weexInstance.renderByUrl(TranslucentWithHeightActivity.class.getSimpleName(), bundleUrl, null, null,
				WXRenderStrategy.APPEND_ASYNC);
	}

	@Override
	public void setPlaceholderTag(Object placeholderTag) {
		this.placeholderTag = placeholderTag;
	}
}
