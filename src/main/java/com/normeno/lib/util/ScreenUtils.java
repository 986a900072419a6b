/*
 * Reads and changes screen state: display size, orientation, lock state, rotation, status-bar
 * height and the system screen-off timeout, and captures a screenshot of an activity's window.
 * Methods without an Activity parameter use AppContext.getContext(); the class holds no state and
 * cannot be instantiated.
 */
package com.normeno.lib.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕相关辅助类
 */
public final class ScreenUtils {

    private ScreenUtils() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获得屏幕高度
     */
    public static int getDisplayHeight() {
        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the app's usable display area, which can exclude system bars.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getDisplayWidth() {
        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 设置屏幕为横屏
     *
     * @param activity activity
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置屏幕为竖屏
     *
     * @param activity activity
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 判断是否横屏
     *
     * @return 是否为横屏
     */
    public static boolean isLandscape() {
        // isLandscape and isPortrait can both be false when the configuration orientation is
        // undefined.
        return AppContext.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断是否竖屏
     *
     * @return 是否为竖屏
     */
    public static boolean isPortrait() {
        return AppContext.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断是否锁屏
     *
     * @return 是否为锁屏
     */
    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) AppContext.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is shown.
        return km.inKeyguardRestrictedInputMode();
    }

    public static int getScreenOffTimeout() {
        // -123 is returned when the setting is absent, which lets callers tell that case apart
        // from a real timeout in milliseconds.
        int screenOffTimeout = -123;
        try {
            screenOffTimeout = Settings.System.getInt(AppContext.getContext().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenOffTimeout;
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 if the platform has no
        // such resource.
        int resourceId = AppContext.getContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppContext.getContext().getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static Bitmap captureScreen(Activity activity) {
        View dectorView = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before it is read, and the crop below is
        // made before destroyDrawingCache releases it.
        dectorView.setDrawingCacheEnabled(true);
        dectorView.buildDrawingCache();
        Bitmap bmp = dectorView.getDrawingCache();
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Crops from the top-left corner to the display size, which throws if the decor view's
        // cache is smaller than that area.
        Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
        dectorView.destroyDrawingCache();
        return newBmp;
    }

    /**
     * 获取屏幕方向
     *
     * @return 旋转角度：0、90、180或270
     */
    public static int getScreenRotation(Activity activity) {
        int ret = 0;
        // Maps the Surface rotation constants to degrees; any other value leaves 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                ret = 90;
                break;
            case Surface.ROTATION_180:
                ret = 180;
                break;
            case Surface.ROTATION_270:
                ret = 270;
                break;
            case Surface.ROTATION_0:
                ret = 0;
                break;
        }
        return ret;
    }


    /**
     * Writes a system-wide setting in milliseconds; this needs the WRITE_SETTINGS permission to be
     * granted to the app.
     */
    public static void setScreenOffTimeout(int millisecond) {
        Settings.System.putInt(AppContext.getContext().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, millisecond);
    }
}
