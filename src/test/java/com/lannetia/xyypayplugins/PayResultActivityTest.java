package com.lannetia.xyypayplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannetia.xyypaysdk.base.PayConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    private static PayResultActivity open(int type, String content) {
        return Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("payResultType", type).putExtra("content", content)).setup().get();
    }

    private static TextView view(PayResultActivity a, int id) {
        return a.findViewById(id);
    }

    @After
    public void tearDown() {
        PayConfig.setCompletionCallback(null);
        PayConfig.setPayNo(null);
    }

    @Test
    public void errorAndFailScreens() {
        PayResultActivity a = open(PayResultActivity.TYPE_ERROR, "boom");
        assertEquals("异常", view(a, R.id.pay_result_tv).getText().toString());
        assertEquals(View.VISIBLE, view(a, R.id.pay_error_tv).getVisibility());
        assertEquals("boom", view(a, R.id.pay_error_tv).getText().toString());
        assertEquals(View.GONE, view(a, R.id.pay_result_bt).getVisibility());

        a = open(PayResultActivity.TYPE_FAIL, "");
        assertEquals("支付失败", view(a, R.id.pay_result_tv).getText().toString());
        assertEquals("重新支付", view(a, R.id.pay_result_bt).getText().toString());
        view(a, R.id.pay_result_bt).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void successScreenButtonCallsCompletion() {
        PayResultActivity a = open(PayResultActivity.TYPE_SUCCESS, "");
        assertEquals("支付成功", view(a, R.id.pay_result_tv).getText().toString());
        assertEquals(View.GONE, view(a, R.id.pay_result_bt).getVisibility());

        int[] calls = {0};
        PayConfig.setCompletionCallback(() -> calls[0]++);
        PayConfig.setPayNo("P1");
        a = open(PayResultActivity.TYPE_SUCCESS, "");
        TextView bt = view(a, R.id.pay_result_bt);
        assertEquals(View.VISIBLE, bt.getVisibility());
        assertEquals("P1", bt.getText().toString());
        bt.performClick();
        assertEquals(1, calls[0]);
    }
}
