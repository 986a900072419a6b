package com.melletro.njk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeno.basecore.message.ImMessage;
import com.normeno.basecore.message.ImMessageDownloadFile;
import com.normeno.basecore.message.ImMessageHistory;
import com.normeno.basecore.message.ImMessageMedication;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.AppUtils;
import com.melletro.njk.net.RequestBuilder;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final ChatTestEnv env = new ChatTestEnv();
    private final AtomicReference<Object> closed = new AtomicReference<>();
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private View fragmentView;

    @Before
    public void setUp() throws Exception {
        env.start(ChatTestEnv.user());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        env.stop();
    }

    private void open(String jumpFrom) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.start(host, "doc1", "INQ1", jumpFrom, closed::set);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        fragmentView = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String text(int id) {
        return ((TextView) fragmentView.findViewById(id)).getText().toString();
    }

    private TextView tagged(String tag) {
        return fragmentView.findViewWithTag(tag);
    }

    private static String md5Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    @Test
    public void opensChatLoadsHistoryAndInquiryAndFillsHeader() throws Exception {
        env.answers.put("/api/chat/inquiry/getstatus", ChatTestEnv.ok(ChatTestEnv.INQUIRY));
        open("1");

        RecordedRequest history = env.take();
        assertEquals("/chat/history", history.getPath());
        String body = history.getBody().readUtf8();
        assertEquals("{\"endTime\":N,\"inquiryId\":\"INQ1\",\"msgFrom\":\"pat1\",\"msgTo\":\"doc1\",\"pageNum\":1,\"pageSize\":\"20\",\"sourceType\":\"1\"}",
                body.replaceAll("\"endTime\":\\d+", "\"endTime\":N"));
        assertEquals("t1", history.getHeader("token"));
        String expectedSign = md5Hex("client=android&data=" + body + "&timestamp=" + history.getHeader("timestamp")
                + "&version=" + AppUtils.getVersionName(RuntimeEnvironment.getApplication()) + "=");
        assertEquals(expectedSign, history.getHeader("sign"));

        RecordedRequest status = env.take();
        assertEquals("/api/chat/inquiry/getstatus?inquiryId=INQ1", status.getPath());
        assertEquals("{}", status.getBody().readUtf8());
        for (String[] h : new String[][]{{"client", "android"}, {"appType", "4"}, {"userType", "GROUPUSER"}, {"token", "t1"},
                {"userId", "u1"}, {"clientSource", "1"}, {"appVersion", "1.0"}, {"appver", "1.0"}}) {
            assertEquals(h[0], h[1], status.getHeader(h[0]));
        }

        assertEquals("医生为您开具处方过程中，请不要离开聊天页面", tagged("status").getText().toString());
        assertEquals(View.VISIBLE, tagged("input").getVisibility());
        assertEquals("张三     女     30     ", text(R.id.tv_patient_info));
        assertEquals("感冒、咳嗽", text(R.id.tv_diagnosis));
        assertEquals("头痛", text(R.id.tv_mainSuit));
        assertEquals("药A×2、共1种药品", text(R.id.tv_prescriptionDetail));

        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("录音权限和存储权限", shadowOf(permission).getMessage().toString());
    }

    @Test
    public void inquiryServerErrorIsToasted() {
        env.answers.put("/api/chat/inquiry/getstatus", new MockResponse().setResponseCode(500));
        open("1");
        assertEquals("500", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusMessagesForThisInquiryEndTheChat() {
        env.answers.put("/api/chat/inquiry/getstatus", ChatTestEnv.ok(ChatTestEnv.INQUIRY));
        open("1");
        ImMessageMedication other = new ImMessageMedication();
        other.inquiryGuid = "INQ2";
        other.status = "1";
        RxBus.getDefault().post(other);
        shadowOf(getMainLooper()).idle();
        assertEquals("", tagged("des").getText().toString());

        ImMessageMedication approved = new ImMessageMedication();
        approved.inquiryGuid = "INQ1";
        approved.status = "3";
        RxBus.getDefault().post(approved);
        shadowOf(getMainLooper()).idle();
        assertEquals("药师审核通过，请前往购药", tagged("des").getText().toString());
        assertEquals("问诊结束", tagged("title").getText().toString());
        assertEquals(View.GONE, tagged("input").getVisibility());
        View bottom = fragmentView.findViewWithTag("bottom_button");
        assertEquals(View.VISIBLE, bottom.getVisibility());
        bottom.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyMessageLoadsOlderPage() throws Exception {
        open("1");
        env.take();
        env.take();
        ImMessageHistory older = new ImMessageHistory();
        older.endTime = 123;
        RxBus.getDefault().post(older);
        shadowOf(getMainLooper()).idle();
        String body = env.take().getBody().readUtf8();
        assertTrue(body, body.contains("\"endTime\":123") && body.contains("\"pageNum\":1"));
    }

    @Test
    public void prescriptionCommandOpensPrescriptionDetail() {
        open("1");
        ImMessage message = new ImMessage();
        message.cmd = 100005;
        RxBus.getDefault().post(message);
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("INQ1", started.getStringExtra("inquiryId"));
    }

    @Test
    public void fileMessageIsDownloadedIntoFilesDir() throws Exception {
        byte[] bytes = "report-bytes".getBytes(StandardCharsets.UTF_8);
        env.answers.put("/files/report.pdf", new MockResponse().setBody(new Buffer().write(bytes)));
        open("1");
        env.take();
        env.take();
        ImMessageDownloadFile file = new ImMessageDownloadFile();
        file.remoteFile = "https://api.test.example/files/report.pdf";
        RxBus.getDefault().postWithCode(10016, file);
        assertEquals("/files/report.pdf", env.take().getPath());
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        for (int i = 0; i < 100 && (!target.exists() || target.length() < bytes.length); i++) {
            Thread.sleep(50);
        }
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(target.toPath())));
    }

    @Test
    public void pickedPictureIsSent() {
        open("1");
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, ChatActivity.REQUEST_PICK_IMAGE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/a.jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        shadowOf(getMainLooper()).idle();
        ViewGroup messages = fragmentView.findViewWithTag("messages");
        assertEquals("[图片] /sdcard/a.jpg", ((TextView) messages.getChildAt(0)).getText().toString());
    }

    @Test
    public void ratingIsSavedAndLoaded() throws Exception {
        env.answers.put("/patient/ratingstar/saveRatingStar", ChatTestEnv.ok("true"));
        open("1");
        env.take();
        env.take();
        ViewGroup bar = fragmentView.findViewWithTag("comment_bar");
        ((com.hyphenate.easeui.ui.EaseChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).showComment();
        bar.getChildAt(4).performClick();
        shadowOf(getMainLooper()).idle();
        RecordedRequest save = env.take();
        assertEquals("/patient/ratingstar/saveRatingStar", save.getPath());
        assertEquals("{\"doctorSign\":\"\",\"drugstoreId\":\"INQ1\",\"star\":5}", save.getBody().readUtf8());
        assertNotNull(save.getHeader("sign"));
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals("5", tagged("my_comment").getText().toString());

        Method checkInquiry = ChatActivity.class.getDeclaredMethod("checkInquiry");
        checkInquiry.setAccessible(true);
        env.answers.put("/patient/ratingstar/getRatingStar", ChatTestEnv.ok("{\"star\":0}"));
        checkInquiry.invoke(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"doctorSign\":\"\",\"drugstoreId\":\"INQ1\"}", env.take().getBody().readUtf8());
        assertEquals(View.VISIBLE, bar.getVisibility());
        env.answers.put("/patient/ratingstar/getRatingStar", ChatTestEnv.ok("{\"star\":4}"));
        checkInquiry.invoke(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals("4", tagged("my_comment").getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backFinishesAndDestroyCallsTheCallback() {
        open("0");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, closed.get());
    }

    @Test
    public void filePartOfUnknownTypeIsAdded() throws Exception {
        File file = File.createTempFile("report", ".njk");
        assertEquals(1, RequestBuilder.paramBuilder().addFilePart("file", file.getPath()).getParams().size());
    }
}
