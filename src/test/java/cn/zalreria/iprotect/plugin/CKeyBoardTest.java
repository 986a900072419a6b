package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CKeyBoardTest {

    @Test
    public void namedKeyboardReportsItsStatesToTheCallback() {
        Activity host = Keys.host();
        List<String> calls = new ArrayList<>();
        CKeyBoard k = new CKeyBoard(host, "named");
        k.initCSoftKeyBoard(Keys.attr("named"));
        k.setStateInterface((func, name, info, length) -> calls.add(func + "," + name + "," + info + "," + length));
        k.openCKbd();

        assertEquals("named", shadowOf(host).peekNextStartedActivity().getStringExtra("cEditTextName"));
        CKbdActivity kbd = Keys.startedKeyboard(host);
        Keys.press(Keys.keyboardView(kbd), 16, 20);
        assertEquals("null,named,OpenInfo,0", calls.get(0));
        assertEquals("null,named,UpdateInfo,1", calls.get(calls.size() - 1));
        assertEquals(1, k.getLength());

        k.closeCKbd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kbd.isFinishing());

        k.openCkbdForPay(host, 7);
        ShadowActivity.IntentForResult forPay = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CKbdForPayActivity.class.getName(), forPay.intent.getComponent().getClassName());
        assertEquals(7, forPay.requestCode);
    }
}
