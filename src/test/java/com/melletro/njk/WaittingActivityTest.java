package com.melletro.njk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melletro.njk.bean.UserInfoBean;
import com.melletro.njk.net.interceptor.HeaderInterceptor;
import com.normeno.lib.widgets.LoadingDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WaittingActivityTest {
    private final ChatTestEnv env = new ChatTestEnv();

    @Before
    public void setUp() throws Exception {
        UserInfoBean user = ChatTestEnv.user();
        user.organSign = "ORG1";
        env.start(user);
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    // The only test that reaches getWaitingDetail through RetrofitClient: HeaderInterceptor refuses a repeat within 500 ms.
    @Test
    public void waitingRoomShowsInquiryCancelsAndCallsBack() throws Exception {
        env.answers.put("/api/chat/inquiry/getstatus", ChatTestEnv.ok(ChatTestEnv.INQUIRY));
        env.answers.put("/patient/inquiryorder/cancelInquiry", ChatTestEnv.ok("\"ok\""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("inquiryId", "INQ1");
        bundle.putString("roomNumber", "R1");
        bundle.putString("patientGuid", "P1");
        AtomicReference<Object> closed = new AtomicReference<>();
        WaittingActivity.start(host, bundle, closed::set);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<WaittingActivity> controller = Robolectric.buildActivity(WaittingActivity.class, intent).setup();
        WaittingActivity activity = controller.get();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        shadowOf(getMainLooper()).idle();
        assertFalse(progress.isShowing());

        assertEquals("/api/chat/inquiry/getstatus?inquiryId=INQ1", env.take().getPath());
        RecordedRequest detail = env.take();
        assertEquals("/patient/inquiryorder/getWaitingDetail", detail.getPath());
        assertEquals("{\"organSign\":\"u1\",\"patientGuid\":\"P1\",\"roomNumber\":\"R1\"}", detail.getBody().readUtf8());
        assertEquals("张三     女     30     ", ((TextView) activity.findViewById(R.id.tv_patient_info)).getText().toString());
        assertEquals("头痛", ((TextView) activity.findViewById(R.id.tv_mainSuit)).getText().toString());
        assertEquals("正在为您分配医生，请耐心等待", ((TextView) activity.findViewById(R.id.tv_waiting_status)).getText().toString());

        activity.findViewById(R.id.btn_cancel_inquiry).performClick();
        RecordedRequest cancel = env.take();
        assertEquals("/patient/inquiryorder/cancelInquiry", cancel.getPath());
        assertEquals("{\"inquiryRecordGuid\":\"INQ1\",\"patientGuid\":\"P1\",\"roomNumber\":\"R1\"}", cancel.getBody().readUtf8());
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, closed.get());
    }

    @Test
    public void waitingDetailRepeatedWithin500msFailsAsCancelled() throws Exception {
        String url = env.server.url("/patient/inquiryorder/getWaitingDetail").toString();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(url.substring(0, url.indexOf("/patient")))).build();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).execute().close();
        assertThrows(IOException.class, () -> client.newCall(request).execute());
    }
}
