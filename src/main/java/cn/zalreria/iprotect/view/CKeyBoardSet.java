/*
 * A full-screen translucent dialog that stacks a keyboard at the bottom of the screen. A
 * RelativeLayout root holds a vertical LinearLayout whose upper FrameLayout overlays
 * CKeyBoardTopLayer on CKeyBoardHead, with CKeyBoardView below it. The child views exist from
 * construction, so onInitialize can configure a CKbdJniLib and hand the CEditTextAttrSet to each
 * child before showing. The layout itself is built in onCreate on first show. showCKeyBoardSet
 * registers callbacks and slides the keyboard up, while dismiss() slides it down and closes only
 * when that animation ends.
 */
package cn.zalreria.iprotect.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardUpdateCallBack;

public class CKeyBoardSet extends Dialog {
    private int cKeyBoardWidth;
    private int cKeyBoardBaseHeight;
    private int cKeyBoardAuxiHeight;
    private int cKeyBoardRegion;
    private boolean outsideClose;
    private boolean isCordova = false;
    private Context context;
    private RelativeLayout rootLayout;
    private Animation showAnimation;
    private Animation hideAnimation;
    private LinearLayout realLayout;
    private FrameLayout auxiLayout;
    private CKeyBoardHead cKeyBoardHead;
    private CKeyBoardView cKeyBoardView;
    private CKeyBoardTopLayer cKeyBoardTopLayer;
    private CKbdJniLib cKbdJniLib;
    private CEditTextView cEditTextView;


    public CKeyBoardSet(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        onConstruction();
    }

    public CKeyBoardSet(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, android.R.style.Theme_Translucent);;
        this.context = context;
        onConstruction();
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public CKeyBoardSet(@NonNull Context context, int themeResId) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        onConstruction();
    }

    /**
     * Added to realLayout before the base view, so this strip sits above it; the head goes in
     * first and the top layer last, so the top layer draws over the head.
     */
    private void initCKeyBoardAuxiLayout(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cKeyBoardAuxiHeight);
        FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        realLayout.addView(auxiLayout, params);
        auxiLayout.addView(cKeyBoardHead, layerParams);
        cKeyBoardTopLayer.bringToFront();
        auxiLayout.addView(cKeyBoardTopLayer, layerParams);
        cKeyBoardTopLayer.bringToFront();
    }

    private void initCKeyBoardBaseLayout(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cKeyBoardBaseHeight);
        realLayout.addView(cKeyBoardView, params);
    }

    /**
     * Heights must be computed before the layouts that use them, and realLayout must be configured
     * and attached before the strips are added to it.
     */
    private void initCKeyBoardLayout(){
        this.initKeyBoardParams();
        this.initCKeyBoardRootLayout();
        this.initCKeyBoardAuxiLayout();
        this.initCKeyBoardBaseLayout();
    }

    private void initCKeyBoardRootLayout(){
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.setLayoutParams(rootParams);
        // Starts INVISIBLE so nothing flashes before show() starts the slide-up and makes it
        // visible.
        rootLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams realParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        realLayout.setLayoutParams(realParams);
        realLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rootToRealParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootToRealParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(realLayout, rootToRealParams);
    }

    /**
     * With heightPixels of 2000 the base height is 800, the upper strip 200, and cKeyBoardRegion
     * 1200, the y above which onTouchEvent treats touches as outside.
     */
    private void initKeyBoardParams(){
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.cKeyBoardWidth = outMetrics.widthPixels;
        this.cKeyBoardBaseHeight = Float.valueOf(((outMetrics.heightPixels * 4) / 10.0F)).intValue();
        this.cKeyBoardAuxiHeight = this.cKeyBoardBaseHeight / 4;
        this.cKeyBoardRegion = outMetrics.heightPixels - this.cKeyBoardBaseHeight;
    }

    private void onConstruction(){
        // Slides from one full own height below up to rest; hideAnimation does the reverse, each
        // over 100 ms.
        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The real dismissal: the overriding dismiss() only starts this animation, so the
                // dialog closes once the slide-down finishes.
                CKeyBoardSet.super.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.showAnimation.setDuration(100);
        this.hideAnimation.setDuration(100);
        this.rootLayout = new RelativeLayout(this.context);
        this.realLayout = new LinearLayout(this.context);
        this.auxiLayout = new FrameLayout(this.context);
        this.cKeyBoardView = new CKeyBoardView(this.context);
        this.cKeyBoardHead = new CKeyBoardHead(this.context);
        this.cKeyBoardTopLayer = new CKeyBoardTopLayer(this.context);
    }

    public void dismiss() {
        this.rootLayout.startAnimation(this.hideAnimation);
    }

    /**
     * Null until onInitialize has run.
     */
    public String getCKeyBoardName() {
        return this.cKbdJniLib != null ? this.cKbdJniLib.kbd_name : null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initCKeyBoardLayout();
        this.setContentView(this.rootLayout);
        // Outside touches are handled by onTouchEvent instead.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds a new CKbdJniLib under the attribute set's name, copies the attribute values into it,
     * and passes the attribute set to all three child views. A null cEditTextView sets isCordova,
     * which lets outside touches dismiss directly and leaves Back to the dialog's default
     * handling.
     */
    public CKbdJniLib onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
        cKbdJniLib.setKbdType(cEditTextAttrSet.softkbdType);
        cKbdJniLib.setKbdStyle(cEditTextAttrSet.softkbdStype);
        cKbdJniLib.setAccepts(cEditTextAttrSet.accepts);
        cKbdJniLib.setMaxLength(cEditTextAttrSet.maxLength);
        cKbdJniLib.setMinLength(cEditTextAttrSet.minLength);
        cKbdJniLib.setKbdRandom(cEditTextAttrSet.kbdRandom);
        cKbdJniLib.setContentType(cEditTextAttrSet.contentType);
        // A softkbdMode of 2 turns pop mode off and sets keyboard mode 0; any other value is
        // passed through unchanged.
        if (cEditTextAttrSet.softkbdMode == 2) {
            cKbdJniLib.setPopMode(false);
            cKbdJniLib.setKbdMode((short)0);
        } else {
            cKbdJniLib.setKbdMode(cEditTextAttrSet.softkbdMode);
        }

        cKbdJniLib.setSwitchMode(cEditTextAttrSet.switchMode);
        cKbdJniLib.setKbdVibrator(cEditTextAttrSet.kbdVibrator);
        this.outsideClose = cEditTextAttrSet.outsideClose;
        this.cEditTextView = cEditTextView;
        cKeyBoardView.onInitialize(cEditTextView, cEditTextAttrSet, cKeyBoardFinishCallBack);
        cKeyBoardHead.onInitialize(cEditTextAttrSet);
        cKeyBoardTopLayer.onInitialize(cEditTextAttrSet);
        if (cEditTextView == null) {
            this.isCordova = true;
        }

        return this.cKbdJniLib;
    }


    public CKbdJniLib onInitialize(CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        return this.onInitialize(null, cEditTextAttrSet, cKeyBoardFinishCallBack);
    }

    public CKbdJniLib onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet) {
        return this.onInitialize(cEditTextView, cEditTextAttrSet, null);
    }

    public CKbdJniLib onInitialize(CEditTextAttrSet cEditTextAttrSet) {
        return this.onInitialize(null, cEditTextAttrSet, null);
    }

    /**
     * Back with an edit view asks that view to hide the keyboard and returns false, so the event
     * is not reported as handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.cEditTextView != null) {
            this.cEditTextView.hideCKeyBoardView();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With outsideClose off, or a touch below cKeyBoardRegion (y 1500 on a 2000-pixel screen), the
     * dialog handles the event. A higher touch such as y 1100 dismisses when no edit view was
     * given and is forwarded to the Activity; the context must be an Activity here or the cast
     * throws.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!this.outsideClose) {
            return super.onTouchEvent(event);
        } else if (event.getY() > this.cKeyBoardRegion) {
            return super.onTouchEvent(event);
        } else {
            if (this.isCordova && this.outsideClose) {
                this.dismiss();
            }

            return ((Activity)this.context).dispatchTouchEvent(event);
        }
    }

    public void show() {
        // The first super.show() runs onCreate and builds the layout, so rootLayout has content
        // before the animation starts.
        super.show();
        this.rootLayout.startAnimation(this.showAnimation);
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    public void showCKeyBoardSet(CKeyBoardUpdateCallBack keyBoardUpdateCallBack, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        // Registration comes first so the keyboard view has its callbacks before the dialog
        // appears.
        this.cKeyBoardView.registerCKeyBoardName(this, keyBoardUpdateCallBack, cKeyBoardFinishCallBack);
        this.show();
    }

}
