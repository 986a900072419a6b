package com.lannetia.xyypayplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ljc.whatchatpay.pay.WechatPay;
import com.lannetia.xyypaysdk.base.PayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Example: the host's part of the pay plug-in. A host activity sets PayConfig, opens the cashier with
 * PayActivity.startSimple and reads extra isPay in onActivityResult. The cashier API is a loopback
 * MockWebServer (the hosts in PayConfig are placeholders). Run: mvn -B -q test -Dtest=PayHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayHostExample {
    private static final int REQUEST_PAY = 7;

    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PayConfig.setEnv(PayConfig.ENV_TEST);
            PayActivity.Companion.startSimple(this, PayActivity.TYPE_APP, "P1", REQUEST_PAY);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PAY) {
                System.out.println("host: cashier closed, isPay=" + data.getBooleanExtra(PayActivity.EXTRA_IS_PAY, false));
            }
        }
    }

    @Test
    public void run() throws Exception {
        PayServer server = new PayServer();
        server.replies.put("/api/cashier/payinfo", PayServer.PAYINFO);
        server.replies.put("/api/cashier/pay", PayServer.pay(PayServer.WX_PAYLOAD));
        server.replies.put("/api/cashier/payresult", PayServer.payResult(false));

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, start).setup();
        PayActivity pay = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cashier: " + text(pay, R.id.order_num) + " ￥" + text(pay, R.id.order_price)
                + " | " + text(pay, R.id.order_time) + " | " + text(pay, R.id.pay_bt));

        pay.findViewById(R.id.wechat_pay_cl).performClick();
        pay.findViewById(R.id.pay_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cashier: WeChat order prepayId=" + WechatPay.getInstance().getLastRequest().prepayId
                + " handed to the WeChat stand-in, which answers unpaid");
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cashier: back on screen, server says not paid: toast " + ShadowToast.getTextOfLatestToast());

        pay.onBackPressed();
        shadowOf(host).receiveResult(start, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
