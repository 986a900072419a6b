package com.melvitix.hkbpay.module.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.cloudwalk.libproject.LiveActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.permission.PermissionActivity;
import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
public class WeexFaceModuleTest {

    @After
    public void tearDown() {
        WeexHost.destroyAll();
    }

    // "directVerify" opens the live screen; Back and the 20 s timeout reach the page as error JSON; bad config JSON too
    @Test
    public void faceRecognitionReachesTheLiveScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = WeexHost.start(Activity.class, new HashMap<String, String>());
        ContextPool.sharedPool().get(host).sessionSetString("faceVerifyFlag", "directVerify");
        WeexFaceModule m = WeexHost.module(host, "face");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.startFaceRecognition("t", cb);
        Intent live = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, live).setup();
        screen.get().onBackPressed();
        JSONObject back = JSON.parseObject((String) cb.getLastData());
        assertEquals(1, back.getIntValue("errorCode"));
        assertEquals("点击返回", back.getString("errorMsg"));
        screen.pause().stop().destroy();

        m.startFaceRecognition("t", cb);
        ActivityController<LiveActivity> waiting = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        JSONObject timeout = JSON.parseObject((String) cb.getLastData());
        assertEquals(703, timeout.getIntValue("errorCode"));
        assertEquals("检测超时", timeout.getString("errorMsg"));
        waiting.pause().stop().destroy();

        m.startFaceRecognitionWithConfig("{bad", cb);
        JSONObject bad = JSON.parseObject((String) cb.getLastData());
        assertEquals(0, bad.getIntValue("errorCode"));
        assertEquals("json解析异常", bad.getString("errorMsg"));
    }

    // the config entry asks for camera and storage first, as the other entry does
    @Test
    public void configEntryAsksForPermissionFirst() {
        Activity host = WeexHost.start(Activity.class, new HashMap<String, String>());
        WeexHost.<WeexFaceModule>module(host, "face").startFaceRecognitionWithConfig(
                "{\"title\":\"t\",\"action\":\"1,2\",\"livessNumber\":1,\"time\":20}", new SimpleJSCallback());
        assertEquals(PermissionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
