package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CKbdForPayActivityTest {

    private static CKbdForPayActivity open() {
        new CKbdJniLib("KeyboardID4").clearPlaintext();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CKbdForPayActivity.class)
                .putExtra("payInfo", "{\"TransPrice\":\"1.00\",\"PayeeAcNo\":\"6222000011112222\",\"PayeeType\":\"0\","
                        + "\"BankName\":\"B\",\"PayeeName\":\"N\",\"PayeeCost\":\"0\"}")
                .putExtra("keyParam", "{\"KEYBOARD_TYPE\":\"2\",\"KEYBOARD_KEY_RANDOM\":\"false\"}");
        return Robolectric.buildActivity(CKbdForPayActivity.class, intent).setup().get();
    }

    private static View find(CKbdForPayActivity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void quickPayShowsPayeeAndFinishesOnlyWithAValidPin() {
        CKbdForPayActivity pay = open();
        assertEquals("1.00", ((TextView) find(pay, "trans_price")).getText().toString());
        assertEquals("2222", ((TextView) find(pay, "payee_acno_tail")).getText().toString());
        assertEquals("N", ((TextView) find(pay, "payee_name_trans")).getText().toString());
        assertEquals(View.GONE, find(pay, "layout_payee_load").getVisibility());

        View keyboard = ((ViewGroup) find(pay, "layout_ckbd_for_pay")).getChildAt(0);
        Keys.press(keyboard, 280, 120); // FINISH with nothing typed
        assertEquals("密码为空，请输入支付密码！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            Keys.press(keyboard, 40, 20);
        }
        Keys.press(keyboard, 280, 120);
        assertEquals("密码长度小于最小长度，请输入支付密码！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        for (int i = 0; i < 3; i++) {
            Keys.press(keyboard, 120, 165);
        }
        Keys.press(keyboard, 280, 120);
        assertTrue(pay.isFinishing());
        assertEquals(CKbdForPayActivity.ACT_FINISH, shadowOf(pay).getResultCode());
    }

    @Test
    public void closeAndSwitchGiveTheirResults() {
        CKbdForPayActivity pay = open();
        find(pay, "pay_bank_switch").performClick();
        assertTrue(pay.isFinishing());
        assertEquals(CKbdForPayActivity.ACT_SWITH, shadowOf(pay).getResultCode());

        pay = open();
        find(pay, "pay_info_close").performClick();
        assertTrue(pay.isFinishing());
        assertEquals(CKbdForPayActivity.ACT_CANCEL, shadowOf(pay).getResultCode());
    }
}
