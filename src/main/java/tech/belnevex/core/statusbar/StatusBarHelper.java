package tech.belnevex.core.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class StatusBarHelper {
    private static final WeakHashMap<Activity, StatusBarHelper> helpers = new WeakHashMap<>();

    // weak: the map's value must not hold its own key
    private final WeakReference<Activity> activity;
    private Integer statusBarColor;
    private Integer navigationBarColor;
    private float navigationBarAlpha;
    private boolean navigationBarEnable = true;
    private boolean keyboardEnable;
    private boolean transparentStatusBar;
    private Boolean fitsSystemWindows;
    private Boolean darkFont;
    private float darkFontAlpha;

    private StatusBarHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static synchronized StatusBarHelper with(Activity activity) {
        StatusBarHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new StatusBarHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public StatusBarHelper reset() {
        statusBarColor = null;
        navigationBarColor = null;
        navigationBarAlpha = 0f;
        navigationBarEnable = true;
        keyboardEnable = false;
        transparentStatusBar = false;
        fitsSystemWindows = null;
        darkFont = null;
        darkFontAlpha = 0f;
        return this;
    }

    public StatusBarHelper navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    public StatusBarHelper navigationBarColor(String color) {
        Integer parsed = parse(color);
        if (parsed != null) {
            navigationBarColor = parsed;
        }
        return this;
    }

    public StatusBarHelper navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        return this;
    }

    public StatusBarHelper keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public StatusBarHelper transparentStatusBar() {
        transparentStatusBar = true;
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public StatusBarHelper fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public StatusBarHelper statusBarColor(String color) {
        Integer parsed = parse(color);
        if (parsed != null) {
            statusBarColor = parsed;
            transparentStatusBar = false;
        }
        return this;
    }

    public StatusBarHelper statusBarFontColor(String color) {
        Integer parsed = parse(color);
        if (parsed != null) {
            // Android draws status bar icons only light or dark
            darkFont = (Color.red(parsed) + Color.green(parsed) + Color.blue(parsed)) / 3 < 128;
        }
        return this;
    }

    public StatusBarHelper statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        darkFontAlpha = alpha;
        return this;
    }

    public void init() {
        Activity activity = this.activity.get();
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (transparentStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        int barColor = statusBarColor != null ? statusBarColor : window.getStatusBarColor();
        if (darkFont != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (darkFont != null && darkFont && darkFontAlpha > 0) {
            // no dark icons before M: darken the bar instead
            barColor = blend(barColor, Color.BLACK, darkFontAlpha);
        }
        if (!navigationBarEnable) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (navigationBarColor != null) {
                window.setNavigationBarColor(blend(navigationBarColor, Color.BLACK, navigationBarAlpha));
            }
        }
        decorView.setSystemUiVisibility(flags);
        window.setStatusBarColor(barColor);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (fitsSystemWindows != null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null) {
                content.setFitsSystemWindows(fitsSystemWindows);
                if (content.getChildCount() > 0) {
                    content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
                }
            }
        }
    }

    public void destroy() {
        synchronized (StatusBarHelper.class) {
            helpers.remove(activity.get());
        }
    }

    private static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int blend(int color, int with, float ratio) {
        float inverse = 1 - ratio;
        int r = (int) (Color.red(color) * inverse + Color.red(with) * ratio);
        int g = (int) (Color.green(color) * inverse + Color.green(with) * ratio);
        int b = (int) (Color.blue(color) * inverse + Color.blue(with) * ratio);
        return Color.argb(Color.alpha(color), r, g, b);
    }
}
