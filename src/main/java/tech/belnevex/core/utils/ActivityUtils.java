package tech.belnevex.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ActivityUtils {
    // keeps the content height equal to the visible frame while the keyboard shows
    public static void applyFixedHeight(Activity activity, final int extraHeight) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                child.getWindowVisibleDisplayFrame(rect);
                int height = rect.bottom - rect.top + extraHeight;
                if (height > 0 && height != lastHeight) {
                    lastHeight = height;
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = height;
                    child.requestLayout();
                }
            }
        });
    }
}
