/*
 * Renders into a translucent OpenGL surface placed above other windows, passing surface creation,
 * size changes and each frame to a CKbdJniLib. The library object starts under defaultName and is
 * replaced by onInitialize with the attribute set's name. The renderer reads the field on every
 * call, so later frames go to the new object. hasInitialized makes onDrawFrame call
 * setPopSurfaceCreated once if onSurfaceCreated has not already set it.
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

public class CKeyBoardHead extends GLSurfaceView {

    public int defaultHandle = -1;
    public String defaultName = "ZalreRiaDefault";
    private CKbdJniLib cKbdJniLib = null;
    private boolean hasInitialized = false;

    public CKeyBoardHead(Context context) {
        super(context);
        onConstruct(context);
    }

    private void onConstruct(Context context) {
        setZOrderOnTop(true);
        // RGBA at 8 bits each, a 16-bit depth buffer and no stencil, so with the TRANSLUCENT
        // holder format transparent pixels show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        cKbdJniLib = new CKbdJniLib(defaultName);
        defaultHandle = cKbdJniLib.kbd_handle;
        setRenderer(new CKeyBoardRenderer());
    }

    public void onInitialize(CEditTextAttrSet cEditTextAttrSet) {
        cKbdJniLib = new CKbdJniLib(cEditTextAttrSet.name);
    }

    public CKeyBoardHead(Context context, AttributeSet attriSet) {
        super(context, attriSet);
        onConstruct(context);
    }

    class CKeyBoardRenderer implements Renderer {

        public void onDrawFrame(GL10 gl) {
            if (!CKeyBoardHead.this.hasInitialized) {
                cKbdJniLib.setPopSurfaceCreated();
                CKeyBoardHead.this.hasInitialized = true;
            }
            cKbdJniLib.setPopDrawFrame(false);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            cKbdJniLib.setPopSurfaceChanged(width, height);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            cKbdJniLib.setPopSurfaceCreated();
            CKeyBoardHead.this.hasInitialized = true;
        }
    }

}
