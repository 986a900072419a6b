/*
 * Weex image loader that checks the view and url and hands the load to an ImageLoadTask. When the
 * view has no size yet, it also waits for a first layout. The task always runs on the main thread,
 * either at once or posted through the Weex SDK. getDecodeFormat is called back by that task to
 * pick the bitmap format from the device's memory state.
 */
package tech.belnevex.core.image;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.view.WXImageView;

import tech.belnevex.core.utils.MADPLogger;

public class ImageHttpsAdapter implements IWXImgLoaderAdapter {
    private static final String TAG = "ImageHttpsAdapter";

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, final WXImageStrategy strategy) {
        MADPLogger.d(TAG, "setImage: url = [" + url + "], view.getHeight() = [" + view.getHeight() + "], view.getWidth() = [" + view.getWidth() + "]");
        // A view without layout params is skipped, because ImageLoadTask.run reads their width and
        // height.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }

        // A null or empty url loads nothing and tells no image listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only logs the Weex style size next to the measured size; it has no effect on the load.
        if (view instanceof WXImageView) {
            WXImageView imageView = (WXImageView) view;
            MADPLogger.d(TAG, "setImage: view style width = [" + imageView.getComponent().getDomObject().getStyles().getWidth()
                    + "], view style height = [" + imageView.getComponent().getDomObject().getStyles().getDefaultHeight());
        }

        // A measured size of 0x0 means the view has not been laid out yet. The layout listener
        // calls setImage again once both sides are non-zero and then removes itself. A layout pass
        // where either side is still 0 leaves it in place, and the load below starts now anyway.
        if (view.getHeight() == 0 && view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MADPLogger.d(TAG, "imageView.onGlobalLayout:: url = [" + url + "]");
                    MADPLogger.d(TAG, "imageView.onGlobalLayout:: image.h = [" + view.getHeight() + "] ,image.w = [" + view.getWidth() + "]");
                    if (view.getHeight() == 0 || view.getWidth() == 0) {
                        return;
                    }
                    // On this call both sides are non-zero, so setImage adds no second listener.
                    ImageHttpsAdapter.this.setImage(url, view, quality, strategy);

                    // done, remove global layout listener
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        ImageLoadTask task = new ImageLoadTask(this, url, view, strategy);
        // Glide's into(view) must run on the main thread, so a caller on another thread posts the
        // task to the UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            WXSDKManager.getInstance().postOnUiThread(task, 0);
        }
    }

    /**
     * When ActivityManager.MemoryInfo.lowMemory is set, RGB_565 is chosen at 2 bytes per pixel, so
     * a 100x100 image takes 20,000 bytes instead of 40,000 with ARGB_8888. When no ActivityManager
     * is returned, ARGB_8888 is used.
     */
    final DecodeFormat getDecodeFormat(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            if (memoryInfo.lowMemory) {
                return DecodeFormat.PREFER_RGB_565;
            }
            return DecodeFormat.PREFER_ARGB_8888;
        }
        return DecodeFormat.PREFER_ARGB_8888;
    }
}
