package com.lannetia.xyypayplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ljc.alipay.AliPay;
import com.ljc.whatchatpay.pay.WechatPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private PayServer pay;

    @Before
    public void setUp() throws Exception {
        pay = new PayServer();
        pay.replies.put("/api/cashier/payinfo", PayServer.PAYINFO);
    }

    @After
    public void tearDown() throws Exception {
        pay.stop();
    }

    private ActivityController<PayActivity> open(String payType, boolean isFinish) {
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, new Intent()
                .putExtra("payType", payType).putExtra("payNo", "P1").putExtra("isFinish", isFinish)).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void cashierShowsOrderAndPaysWithWechat() throws Exception {
        ActivityController<PayActivity> c = open("app", true);
        PayActivity a = c.get();
        RecordedRequest info = pay.next();
        assertEquals("/api/cashier/payinfo", info.getPath());
        assertEquals("{\"payNo\":\"P1\",\"payMode\":\"app\"}", info.getBody().readUtf8());
        assertEquals("Order", text(a, R.id.order_num));
        assertEquals("12.34", text(a, R.id.order_price));
        assertEquals("支付剩余时间:15:00", text(a, R.id.order_time));
        Button bt = a.findViewById(R.id.pay_bt);
        assertTrue(bt.isEnabled());
        assertEquals("确认支付￥12.34", bt.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.wechat_pay_cl).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ali_pay_cl).getVisibility());

        click(a, R.id.pay_bt);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.replies.put("/api/cashier/pay", PayServer.pay(PayServer.WX_PAYLOAD));
        pay.replies.put("/api/cashier/payresult", PayServer.payResult(false));
        click(a, R.id.wechat_pay_cl);
        click(a, R.id.pay_bt);
        RecordedRequest order = pay.next();
        assertEquals("/api/cashier/pay", order.getPath());
        JSONObject body = new JSONObject(order.getBody().readUtf8());
        assertEquals("aggregate_wx", body.getString("channel"));
        assertEquals("app", body.getString("payMode"));
        assertEquals("P1", body.getString("payNo"));
        assertEquals("wx1", WechatPay.getInstance().getLastRequest().appId);
        assertFalse(a.isFinishing());

        // the stand-in answered unpaid: back on the screen the server says not paid
        c.pause().resume();
        idle();
        assertEquals("/api/cashier/payresult", pay.next().getPath());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        WechatPay.getInstance().confirmPaid();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isPay", false));
    }

    @Test
    public void alipayPaidWithoutFinishOpensSuccessScreen() {
        PayActivity a = open("app", false).get();
        pay.replies.put("/api/cashier/pay", PayServer.pay("alipay-order"));
        click(a, R.id.ali_pay_cl);
        click(a, R.id.pay_bt);
        assertEquals("alipay-order", AliPay.getLastRequest().orderInfo);
        assertNull(shadowOf(a).getNextStartedActivity());

        AliPay.confirmPaid();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("payResultType", -1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void qrPayOpensCodeScreen() {
        PayActivity a = open("qr", false).get();
        pay.replies.put("/api/cashier/pay", PayServer.pay("https://qr.example/x"));
        click(a, R.id.ali_pay_cl);
        click(a, R.id.pay_bt);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("payType", -1));
        assertEquals("https://qr.example/x", next.getStringExtra("qrCode"));
        assertEquals("12.34", next.getStringExtra("payPrice"));
        assertEquals("aggregate_alipay", next.getStringExtra("channel"));
    }

    @Test
    public void serverErrorsAndExpiryAreShown() {
        pay.replies.put("/api/cashier/payinfo", "{\"code\":\"2001\",\"msg\":\"x\"}");
        PayActivity a = open("app", false).get();
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.pay_bt).isEnabled());

        pay.replies.put("/api/cashier/payinfo", PayServer.PAYINFO.replace("\"expireTime\":900", "\"expireTime\":2"));
        a = open("app", false).get();
        pay.replies.put("/api/cashier/pay", "{\"code\":\"2001\",\"displayMsg\":\"订单已关闭\",\"msg\":\"closed\"}");
        click(a, R.id.wechat_pay_cl);
        click(a, R.id.pay_bt);
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("支付已过期请重新下单", text(a, R.id.order_time));
        assertFalse(a.findViewById(R.id.pay_bt).isEnabled());
    }
}
