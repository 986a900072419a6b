/*
 * Has the same structure as CKeyBoardHead but drives the setPopTop family of CKbdJniLib calls. It
 * is a translucent GL surface drawn above other windows, and its renderer passes creation, size
 * changes and frames to the library object. That object starts under defaultName and is swapped by
 * onInitialize. hasInitialized makes onDrawFrame call setPopTopSurfaceCreated once if
 * onSurfaceCreated has not already run.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardTopLayer extends GLSurfaceView {

    public int defaultHandle = -1;
    public String defaultName = "ZalreRiaDefault";
    private CKbdJniLib cKbdJniLib = null;
    private boolean hasInitialized = false;

    public CKeyBoardTopLayer(Context context) {
        super(context);
        this.onConstruct(context);
    }

    /**
     * Always returns true, and the constructors ignore the result. setRenderer must come after the
     * EGL config choice, since GLSurfaceView accepts config choosers only before a renderer is
     * set.
     */
    public boolean onConstruct(Context context) {
        this.setZOrderOnTop(true);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.cKbdJniLib = new CKbdJniLib(this.defaultName);
        this.defaultHandle = this.cKbdJniLib.kbd_handle;
        this.setRenderer(new CKeyBoardTopLayer.CKeyBoardRenderer());
        return true;
    }
    public void onInitialize(CEditTextAttrSet cEditTextAttrSet) {
        this.cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
    }
    public CKeyBoardTopLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onConstruct(context);
    }


    class CKeyBoardRenderer implements Renderer {

        public void onDrawFrame(GL10 gl) {
            if (!CKeyBoardTopLayer.this.hasInitialized) {
                CKeyBoardTopLayer.this.cKbdJniLib.setPopTopSurfaceCreated();
                CKeyBoardTopLayer.this.hasInitialized = true;
            }

            CKeyBoardTopLayer.this.cKbdJniLib.setPopTopDrawFrame();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            CKeyBoardTopLayer.this.cKbdJniLib.setPopTopSurfaceChanged(width, height);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            CKeyBoardTopLayer.this.cKbdJniLib.setPopTopSurfaceCreated();
            CKeyBoardTopLayer.this.hasInitialized = true;
        }

    }
}
