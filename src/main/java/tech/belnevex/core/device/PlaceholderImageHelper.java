package tech.belnevex.core.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tech.belnevex.core.glide.ImageLoadCallback;

public class PlaceholderImageHelper {

    public static void showPlaceholderDrawable(Activity activity, ImageView view, String width, String height, String scaleType, int resId) {
        if (activity == null || view == null) {
            return;
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(size(width), size(height), Gravity.CENTER));
        if (!TextUtils.isEmpty(scaleType)) {
            try {
                view.setScaleType(ImageView.ScaleType.valueOf(scaleType.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        view.setImageResource(resId);
        notifyTag(activity, view);
    }

    public static void showPlaceholder(Activity activity, ImageView view, byte[] data, String name, String width, String height,
                                       String logoBottomMarginDP, String isLogo, String logoWidthDP, String logoHeightDP) {
        if (activity == null || view == null || data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        if ("true".equals(isLogo)) {
            params = new FrameLayout.LayoutParams(dp(activity, logoWidthDP), dp(activity, logoHeightDP),
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            params.bottomMargin = NumberChecker.isNumeric(logoBottomMarginDP) ? dp(activity, logoBottomMarginDP) : 0;
        } else {
            params = new FrameLayout.LayoutParams(size(width), size(height), Gravity.CENTER);
        }
        view.setLayoutParams(params);
        view.setImageBitmap(bitmap);
        notifyTag(activity, view);
    }

    private static void notifyTag(Activity activity, ImageView view) {
        if (activity instanceof ImageLoadCallback) {
            ((ImageLoadCallback) activity).setPlaceholderTag(view.getTag());
        }
    }

    private static int size(String value) {
        return NumberChecker.isNumeric(value) ? Integer.parseInt(value) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private static int dp(Activity activity, String value) {
        if (!NumberChecker.isNumeric(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(value),
                activity.getResources().getDisplayMetrics());
    }
}
