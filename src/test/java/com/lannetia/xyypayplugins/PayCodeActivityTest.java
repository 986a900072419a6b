package com.lannetia.xyypayplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PayCodeActivityTest {
    private PayServer pay;

    @Before
    public void setUp() throws Exception {
        pay = new PayServer();
    }

    @After
    public void tearDown() throws Exception {
        pay.stop();
    }

    @Test
    public void showsQrAndPollsUntilPaid() throws Exception {
        pay.replies.put("/api/cashier/payresult", PayServer.payResult(false));
        PayCodeActivity a = Robolectric.buildActivity(PayCodeActivity.class, new Intent()
                .putExtra("payPrice", "12.34").putExtra("time", 60L).putExtra("qrCode", "weixin://wxpay/bizpayurl?pr=x")
                .putExtra("payType", 0).putExtra("channel", "aggregate_wx").putExtra("payNo", "P1")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.34", ((TextView) a.findViewById(R.id.order_price)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.qr_code_iv)).getDrawable());
        RecordedRequest first = pay.next();
        assertEquals("/api/cashier/payresult", first.getPath());
        assertEquals("{\"channel\":\"aggregate_wx\",\"payNo\":\"P1\"}", first.getBody().readUtf8());
        assertNull(shadowOf(a).getNextStartedActivity());

        // not paid yet: the next tick 5 s later asks again and finds it paid
        pay.replies.put("/api/cashier/payresult", PayServer.payResult(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("/api/cashier/payresult", pay.next().getPath());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("payResultType", -1));
    }
}
