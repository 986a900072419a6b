package cn.zalreria.iprotect.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

/** Test helpers: keyboard options, the started keyboard screen and key presses. */
public final class Keys {
    private Keys() {}

    public static CEditTextAttrSet attr(String name) {
        new CKbdJniLib(name).clearPlaintext(); // engine sessions live for the whole test JVM
        CEditTextAttrSet attr = new CEditTextAttrSet();
        attr.name = name;
        attr.kbdRandom = false;
        return attr;
    }

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the CKbdActivity the host started last. */
    public static CKbdActivity startedKeyboard(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CKbdActivity.class, started).setup().get();
    }

    public static View keyboardView(CKbdActivity activity) {
        return ((ViewGroup) activity.findViewById(0x10003)).getChildAt(0);
    }

    public static void press(View keyboard, float x, float y) {
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
