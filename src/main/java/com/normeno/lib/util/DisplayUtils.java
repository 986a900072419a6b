/*
 * Converts between dp, sp and pixels using the display metrics of AppContext.getContext(), reads
 * window sizes, blurs bitmaps with RenderScript and renders a view into a bitmap. The methods are
 * independent of each other; the two blur methods share the same API-level gate.
 */
package com.normeno.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 显示相关工具
 */
public class DisplayUtils {

    /**
     * dp to px
     */
    public static int dpToPx(float dp) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px to dp
     */
    public static int pxToDp(float px) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int pxToSp(float px) {
        // scaledDensity includes the user's font-size setting, so sp conversions differ from dp
        // ones when that setting is changed.
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

    public static int spToPx(float sp) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 获取宽度
     */
    @SuppressWarnings("deprecation")
    public static int getWindowWidth(Context mContext) {
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        // Fallback width when no window service is available.
        return 1080;
    }

    /**
     * 获取activity宽度
     */
    public static int getActivityScreenWidth(Activity context) {
        final DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getActivityScreenHeight(Activity context) {
        final DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Below API 17 the input comes back unblurred; on 17 and above the delegate recycles the
        // input, so callers must use only the returned bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return blurBitmapRenderScript(context, bitmap, radius);
        } else {
            return bitmap;
        }

    }

    public static Bitmap blurBitmapRenderScript(Context context, Bitmap bitmap, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            Bitmap blurBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // A new RenderScript context is created per call and destroyed before returning.
            RenderScript mRenderScript = RenderScript.create(context);
            ScriptIntrinsicBlur mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
            Allocation mInAllocation = Allocation.createFromBitmap(mRenderScript, bitmap);
            Allocation mOutAllocation = Allocation.createFromBitmap(mRenderScript, blurBitmap);

            // The intrinsic accepts radii greater than 0 and at most 25, and throws otherwise.
            mScriptIntrinsicBlur.setRadius(radius);

            mScriptIntrinsicBlur.setInput(mInAllocation);

            mScriptIntrinsicBlur.forEach(mOutAllocation);
            mOutAllocation.copyTo(blurBitmap);


            // The source bitmap is recycled here, so it must not be drawn or reused afterwards.
            bitmap.recycle();
            mRenderScript.destroy();
            return blurBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * 给定一个view，截屏
     */
    public static Bitmap captureView(View view) {
        // Uses the measured size, so the view must have been measured with non-zero dimensions or
        // createBitmap throws.
        Bitmap captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(captureBitmap);
        view.draw(c);
        return captureBitmap;
    }

}
