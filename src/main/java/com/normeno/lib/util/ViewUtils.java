/*
 * Groups static view helpers: a shared click throttle, batch visibility changes with an optional
 * animation, and a regex-based input filter for EditText.
 */
package com.normeno.lib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ViewUtils {
    private static long lastClickTime;
    private static final int CLICK_INTERVAL = 500;

    /**
     * Every call stamps lastClickTime, even a rejected one, so clicks at 1000, 1300 and 1700 ms
     * give true, false, false because each gap is under 500 ms; the stamp is shared by all
     * callers.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean result = currentTime - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = currentTime;
        return result;
    }

    public static void setViewsVisibility(int visibility, View... views) {
        setViewsVisibility(visibility, null, views);
    }

    public static void setViewsVisibility(int visibility, Animation alpha, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view.getVisibility() != visibility) {
                if (alpha != null) {
                    view.startAnimation(alpha);
                }
                view.setVisibility(visibility);
            }
        }
    }

    public static final String ALNUM_PATTERN = "^[a-zA-Z0-9]+$";

    /**
     * 设置输入过滤器（按正则）
     */
    public static void setRegexInputFilter(EditText editText, String regexPattern) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Empty source such as a deletion passes; any other inserted chunk must match
                // whole, so with ALNUM_PATTERN typing "ab1" is kept while pasting "a b" is dropped
                // by returning "".
                if (!TextUtils.isEmpty(source) && !Pattern.matches(regexPattern, source.toString())) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }
}
