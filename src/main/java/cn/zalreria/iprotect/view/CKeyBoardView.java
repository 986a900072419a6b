package cn.zalreria.iprotect.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardFinishCallBack;
import cn.zalreria.iprotect.service.CKeyBoardUpdateCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 窗口内自定义键盘的按键区域
 */
public class CKeyBoardView extends GLSurfaceView {

    public String defaultName = "ZalreRiaDefault";
    private CKbdJniLib cKbdJniLib = null;
    private CEditTextView cEditTextView = null;
    private CEditTextAttrSet cEditTextAttrSet = null;
    private CKeyBoardSet cKeyBoardSet = null;
    private CKeyBoardUpdateCallBack updateCallBack = null;
    private CKeyBoardFinishCallBack finishCallBack = null;

    public CKeyBoardView(Context context) {
        super(context);
        cKbdJniLib = new CKbdJniLib(defaultName);
        setRenderer(new CKeyBoardRenderer());
    }

    /**
     * 绑定文本框对应的键盘
     */
    public void onInitialize(CEditTextView cEditTextView, CEditTextAttrSet cEditTextAttrSet, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        this.cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
        this.cEditTextView = cEditTextView;
        this.cEditTextAttrSet = cEditTextAttrSet;
        this.finishCallBack = cKeyBoardFinishCallBack;
    }

    /**
     * 无文本框时登记键盘窗口与回调
     */
    public void registerCKeyBoardName(CKeyBoardSet cKeyBoardSet, CKeyBoardUpdateCallBack keyBoardUpdateCallBack, CKeyBoardFinishCallBack cKeyBoardFinishCallBack) {
        this.cKeyBoardSet = cKeyBoardSet;
        this.updateCallBack = keyBoardUpdateCallBack;
        this.finishCallBack = cKeyBoardFinishCallBack;
    }

    private void closeCKeyBoard() {
        if (null != cEditTextView) {
            cEditTextView.hideCKeyBoardView();
        } else if (null != cKeyBoardSet) {
            cKeyBoardSet.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        int state = cKbdJniLib.touchEvent(action, event.getX(), event.getY());
        if (state == -1) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && null != cEditTextAttrSet && cEditTextAttrSet.kbdVibrator) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
        }
        int length = cKbdJniLib.getPlaitextLen();
        if (null != cEditTextView) {
            cEditTextView.updateContent(length);
        }
        if (null != updateCallBack) {
            updateCallBack.update(null, cKbdJniLib.kbd_name, length);
        }
        if (state == 1) {
            if (null != finishCallBack) {
                finishCallBack.onFinish(cKbdJniLib.kbd_name, length);
            }
            if (null == cEditTextAttrSet || cEditTextAttrSet.finishMode == 0) {
                closeCKeyBoard();
            }
        } else if (state == 2) {
            closeCKeyBoard();
        } else if (state == 524289) {
            Toast.makeText(getContext(), cKbdJniLib.getStringMessages()[1], Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    class CKeyBoardRenderer implements Renderer {

        public void onDrawFrame(GL10 gl) {
            cKbdJniLib.setDrawFrame();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            cKbdJniLib.setSurfaceChanged(width, height, width < height ? 1 : 0);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            cKbdJniLib.setSurfaceCreated();
        }
    }
}
