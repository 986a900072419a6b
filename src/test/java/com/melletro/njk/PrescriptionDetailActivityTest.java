package com.melletro.njk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// MediaStore decodes the saved picture with ImageDecoder, which needs the native graphics of Robolectric
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PrescriptionDetailActivityTest {
    // a 1x1 PNG: MediaStore decodes the saved file
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private final ChatTestEnv env = new ChatTestEnv();

    @Before
    public void setUp() throws Exception {
        env.start(ChatTestEnv.user());
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    private PrescriptionDetailActivity open(String prescription) throws Exception {
        env.answers.put("/api/chat/inquiry/getstatus", ChatTestEnv.ok(ChatTestEnv.INQUIRY));
        env.answers.put("/miniapp/InquiryIM/queryPrescriptionInfoByGuid", ChatTestEnv.ok(prescription));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrescriptionDetailActivity.start(host, "INQ1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PrescriptionDetailActivity activity = Robolectric.buildActivity(PrescriptionDetailActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("/api/chat/inquiry/getstatus?inquiryId=INQ1", env.take().getPath());
        assertEquals("/miniapp/InquiryIM/queryPrescriptionInfoByGuid?guid=RX1&token=t1", env.take().getPath());
        return activity;
    }

    // an answer without a picture URL leaves nothing to save
    @Test
    public void withoutPictureUrlSaveStaysHidden() throws Exception {
        assertEquals(View.GONE, open("{}").findViewById(R.id.btn_save_prescription).getVisibility());
    }

    @Test
    public void showsPrescriptionSavesItsPictureAndTitleBarGoesBack() throws Exception {
        String pictureUrl = env.server.url("/files/rx1.jpg").toString();
        env.answers.put("/files/rx1.jpg", new MockResponse().setBody(new Buffer().write(PNG)));
        PrescriptionDetailActivity activity = open("{\"prescriptionImgUrl\":\"" + pictureUrl + "\"}");
        assertEquals("药A×2、共1种药品", ((TextView) activity.findViewById(R.id.tv_prescriptionDetail)).getText().toString());
        View save = activity.findViewById(R.id.btn_save_prescription);
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        shadowOf(getMainLooper()).idle();
        File saved = new File(Environment.getExternalStorageDirectory(), "rx1.jpg");
        assertTrue(Arrays.equals(PNG, Files.readAllBytes(saved.toPath())));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));

        assertEquals("处方详情", ((TextView) activity.findViewById(com.normeno.lib.R.id.tv_toolbar_title)).getText().toString());
        activity.findViewById(com.normeno.lib.R.id.iv_leftBt).performClick();
        assertTrue(activity.isFinishing());
    }

    private void save(String name, MockResponse picture) throws Exception {
        env.answers.put("/files/" + name, picture);
        open("{\"prescriptionImgUrl\":\"" + env.server.url("/files/" + name) + "\"}").findViewById(R.id.btn_save_prescription).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pictureWithoutLengthIsSavedAndAnnounced() throws Exception {
        save("rx2.jpg", new MockResponse().setChunkedBody(new Buffer().write(PNG), 16));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void brokenDownloadIsReported() throws Exception {
        save("rx3.jpg", new MockResponse().setBody(new Buffer().write(PNG)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
