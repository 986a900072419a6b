package tech.belnevex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tech.belnevex.core.utils.MADPLogger;

public class MADWebView extends WebView {
    private static final int FILE_CHOOSER_REQUEST_CODE = 10002;
    // window.context with the page events the activity dispatches
    private static final String CONTEXT_JS = "(function(){window.context=window.context||{};"
            + "context.eventAppear=new Event('appear');"
            + "context.eventDisappear=new Event('disappear');"
            + "context.eventBack=new Event('back');})()";

    private Activity activity;
    private WebPageListener listener;
    private ValueCallback<Uri[]> filePathCallback;

    public interface WebPageListener {
        void onJsApiInjected(boolean status);

        void onPageProgress(String url, Bitmap icon);

        void onPageFinished(String url);

        void onPageStarted(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String charset);

        void onProgressChanged(int progress);
    }

    public MADWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setup(Activity activity, WebPageListener webPageListener) {
        this.activity = activity;
        this.listener = webPageListener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageProgress(url, favicon);
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(CONTEXT_JS, null);
                if (listener != null) {
                    listener.onPageFinished(url);
                    listener.onJsApiInjected(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (listener != null && request.isForMainFrame()) {
                    listener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // only the app's own pages (assets, the local engine) get the location
                Uri page = Uri.parse(origin);
                callback.invoke(origin, "file".equals(page.getScheme()) || "127.0.0.1".equals(page.getHost()), false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    MADWebView.this.activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimetype, null);
                }
            }
        });
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    // goes back in the page history; true when there is nothing to go back to
    public boolean canClose() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    public void onDestroy() {
        listener = null;
        activity = null;
        stopLoading();
        setWebViewClient(null);
        setWebChromeClient(null);
        destroy();
    }

    public static void download(Context context, String url, String userAgent) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (!TextUtils.isEmpty(userAgent)) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            String fileName = URLUtil.guessFileName(url, null, null);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            MADPLogger.e("MADWebView::download::" + e.getMessage());
        }
    }
}
