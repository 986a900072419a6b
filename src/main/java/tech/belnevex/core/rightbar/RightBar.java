package tech.belnevex.core.rightbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RightBar extends FrameLayout {
    private final LinearLayout closeViewContainer;
    private final ImageView closeImageView;
    private final ProgressBar progressBar;
    private OnCloseClickListener closeClickListener;

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public RightBar(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(4), Gravity.TOP));

        closeViewContainer = new LinearLayout(context);
        closeViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        closeViewContainer.setGravity(Gravity.CENTER);
        closeImageView = new ImageView(context);
        closeImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onCloseClick();
                }
            }
        });
        closeViewContainer.addView(closeImageView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(closeViewContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public LinearLayout getCloseViewContainer() {
        return closeViewContainer;
    }

    public void clearCloseViewContainer() {
        closeViewContainer.removeAllViews();
    }

    public ImageView getCloseImageView() {
        return closeImageView;
    }

    public void setCloseImage(int resId) {
        if (resId == 0) {
            closeImageView.setImageDrawable(null);
        } else {
            closeImageView.setImageResource(resId);
        }
    }

    public void setRightBackground(int resId) {
        if (resId != 0) {
            closeViewContainer.setBackgroundResource(resId);
        }
    }

    public void setRightCloseBtnVisibility(boolean visible) {
        closeViewContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightItemClickListener(OnCloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setProgressBarVisibility(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressBarColors(int bgColor, int pgColor) {
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(pgColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[]{new ColorDrawable(bgColor), progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
    }

    public void setProgressBarParams(int height) {
        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.height = dp(height);
        progressBar.setLayoutParams(params);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
