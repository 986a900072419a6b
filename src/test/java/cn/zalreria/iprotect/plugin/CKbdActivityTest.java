package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CKbdActivityTest {

    private static CKbdActivity open(Activity host, CEditTextAttrSet attr, List<String> infos) {
        CEditText et = new CEditText(host);
        et.initialize(attr);
        if (infos != null) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    infos.add(intent.getStringExtra("CKbdInfo"));
                }
            }, new IntentFilter(et.getReceiverAction()));
        }
        et.openCKbd();
        return Keys.startedKeyboard(host);
    }

    @Test
    public void keyPressSendsUpdateAndTouchAboveTheKeyboardCloses() {
        List<String> infos = new ArrayList<>();
        CKbdActivity kbd = open(Keys.host(), Keys.attr("screen"), infos);
        shadowOf(Looper.getMainLooper()).idle();
        infos.clear();

        Keys.press(Keys.keyboardView(kbd), 16, 20);
        assertEquals("UpdateInfo", infos.get(infos.size() - 1));
        assertFalse(kbd.isFinishing());

        long now = SystemClock.uptimeMillis();
        kbd.findViewById(0x10001).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kbd.isFinishing());
        assertTrue(infos.contains("CloseInfo"));
    }

    @Test
    public void finishCloseAndBackKeysCloseUnlessFinishModeKeepsItOpen() {
        Activity host = Keys.host();
        CEditTextAttrSet pad = Keys.attr("pad");
        pad.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        CKbdActivity kbd = open(host, pad, null);
        Keys.press(Keys.keyboardView(kbd), 280, 120); // FINISH
        assertTrue(kbd.isFinishing());

        kbd = open(host, pad, null);
        Keys.press(Keys.keyboardView(kbd), 280, 70); // CLOSE
        assertTrue(kbd.isFinishing());

        kbd = open(host, pad, null);
        kbd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(kbd.isFinishing());

        CEditTextAttrSet keepOpen = Keys.attr("keepOpen");
        keepOpen.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        keepOpen.finishMode = CEditTextAttrSet.SOFT_KBD_FINISH_MODE_NOT_CLOSE;
        keepOpen.maxLength = 1;
        kbd = open(host, keepOpen, null);
        View keyboard = Keys.keyboardView(kbd);
        Keys.press(keyboard, 40, 20);
        Keys.press(keyboard, 40, 20); // beyond the maximum length
        assertEquals("输入长度已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new CKbdJniLib("keepOpen").getPlaitextLen());
        Keys.press(keyboard, 280, 120);
        assertFalse(kbd.isFinishing());
    }

    @Test
    public void configurationChangeResizesTheKeyboardInItsLayout() {
        Activity host = Keys.host();
        CEditText et = new CEditText(host);
        et.initialize(Keys.attr("turn"));
        et.openCKbd();
        ActivityController<CKbdActivity> controller =
                Robolectric.buildActivity(CKbdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 470, 320);
        assertEquals(160, Keys.keyboardView(controller.get()).getHeight());
    }
}
