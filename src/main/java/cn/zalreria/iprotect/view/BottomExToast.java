/*
 * Shows a custom view in a toast window whose size, flags and placement it sets itself. It reaches
 * the Toast's internal mTN object by reflection, calls mTN's show and hide methods, and edits its
 * mParams layout params. Toast.show and Toast.cancel serve as fallbacks when those methods were
 * not found. Each show() wraps mView in a fresh Toast, runs initTN, and adds the view invisible,
 * revealing it 100 ms later. It then schedules hide() after mDuration seconds. isShow turns
 * repeated show() or hide() calls into no-ops, and gravity and height must be set before show()
 * because initTN reads them.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BottomExToast implements View.OnTouchListener {
    /**
     * Durations are in seconds because show() multiplies mDuration by 1000, so LENGTH_LONG gives a
     * 4000 ms delay and LENGTH_ALWAYS, being zero, schedules no automatic hide.
     */
    public static final int LENGTH_ALWAYS = 0;
    public static final int LENGTH_LONG = 4;
    public static final int LENGTH_SHORT = 2;
    private static final String TAG = "ExToast";
    private Method hide;
    private WindowManager mWM;
    private Context mContext = null;
    private int mDuration = 0;
    private int animations = -1;
    private boolean isShow = false;
    private Toast toast;
    private Object mTN;
    private Method show;
    private WindowManager.LayoutParams params;
    private View mView;
    private int gravity = Gravity.BOTTOM;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private int flags = 0;
    private int viewHeight = 0;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this object, and both runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Undoes the INVISIBLE set in show(), so the view appears 100 ms after the window is added.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            mView.setVisibility(View.VISIBLE);
        }
    };

    public BottomExToast(Context context) {
        this.mContext = context;
        if (toast == null) {
            toast = new Toast(mContext);
        }
    }

    /**
     * Takes mTN, its show and hide methods and its mParams from the current Toast, rewrites the
     * params, and points mTN's mNextView at the toast's view so invoking show attaches that view.
     * A reflection failure is printed and the remaining steps are skipped, leaving fields as a
     * previous call set them or null.
     */
    private void initTN() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);

            mTN = tnField.get(toast);

            show = mTN.getClass().getMethod("show");
            hide = mTN.getClass().getMethod("hide");

            Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
            tnParamsField.setAccessible(true);

            params = (WindowManager.LayoutParams) tnParamsField.get(mTN);

            // With BOTTOM gravity the window takes touches inside its bounds and lets outside
            // touches reach windows behind (NOT_TOUCH_MODAL); any other gravity makes it
            // NOT_TOUCHABLE so all touches pass through. FLAG_SECURE is set either way, keeping
            // the content out of screenshots and non-secure displays.
            if (gravity == Gravity.BOTTOM) {
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_SECURE;
            }

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height comes from setHeight and stays 0 unless it was called first.
            params.height = viewHeight;

            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
            tnNextViewField.setAccessible(true);

            tnNextViewField.set(mTN, toast.getView());

            mWM = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when reflection failed, forwarding the stored gravity with zero offsets to the
        // Toast.
        setGravity(gravity, 0, 0);
    }

    public static BottomExToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * The Toast built here is replaced by show(), so what is displayed is the plain TextView in
     * mView holding the same text.
     */
    public static BottomExToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        BottomExToast exToast = new BottomExToast(context);
        exToast.toast = toast;
        exToast.mDuration = duration;
        TextView textView = new TextView(context);
        textView.setText(text);
        exToast.mView = textView;
        return exToast;
    }


    /**
     * Keeps the touch point's offset inside the view: a down at view-local (20, 10) followed by a
     * move to raw (300, 500) gives params (280, 490). Needs params and mWM from a prior show().
     */
    private void updateViewPosition() {
        params.x = (int) (x - mTouchStartX);
        params.y = (int) (y - mTouchStartY);
        mWM.updateViewLayout(toast.getView(), params);
    }

    public int getAnimations() {
        return animations;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getGravity() {
        return toast.getGravity();
    }

    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    public View getView() {
        return toast.getView();
    }

    public int getXOffset() {
        return toast.getXOffset();
    }

    public int getYOffset() {
        return toast.getYOffset();
    }

    /**
     * Uses mTN's hide when it was found, else cancels the Toast, and clears isShow even if the
     * call threw.
     */
    public void hide() {
        if (!isShow) {
            return;
        }

        try {
            if (hide != null) {
                hide.invoke(mTN);
            } else {
                toast.cancel();
            }
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        isShow = false;
    }

    public boolean isShown() {
        return isShow;
    }

    /**
     * Consumes every event: ACTION_DOWN stores the touch position inside the view, while MOVE and
     * UP reposition the window from the raw screen position.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP:
                updateViewPosition();
                break;
        }
        return true;
    }

    public void setAnimations(int animations) {
        this.animations = animations;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setFlags(int flags) {
    }

    /**
     * Forwards to the wrapped Toast at once, while setGravity(int) below only stores the value the
     * next show() reads.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void setHeight(int height) {
        this.viewHeight = height;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    public void setText(int resId) {
        setText(mContext.getText(resId));
    }

    public void setText(CharSequence s) {
        toast.setText(s);
    }

    public void setView(View view) {
        this.mView = view;
        toast.setView(view);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void show() {
        if (isShow) {
            return;
        }
        toast = new Toast(mContext);
        toast.setView(mView);
        initTN();

        try {
            mView.setVisibility(View.INVISIBLE);
            if (show != null) {
                show.invoke(mTN);
            } else {
                toast.show();
            }
            handler.postDelayed(showRunnable, 100);
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        isShow = true;

        // A zero or negative duration leaves the toast up until hide() is called.
        if (mDuration > 0) {
            handler.postDelayed(hideRunnable, mDuration * 1000);
        }
    }
}
