package com.melletro.njk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatPluginTest {
    private final ChatTestEnv env = new ChatTestEnv();

    @Before
    public void setUp() throws Exception {
        env.start(null);
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    @Test
    public void flutterChannelConfiguresLogsInAndOpensChat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterHostExample.MapMessenger messenger = new FlutterHostExample.MapMessenger();
        ChatPlugin.registerChannel(messenger, host);
        List<Object> replies = new ArrayList<>();

        messenger.send("im.flutter", "configNativeRequestHeader", FlutterHostExample.args("userId", "u1", "token", "t1"), replies::add);
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("share_preference_default", Context.MODE_PRIVATE)
                .getString("userInfoJson", "");
        assertTrue(saved, saved.contains("\"token\":\"t1\""));

        messenger.send("im.flutter", "loginIM", FlutterHostExample.args("easeMoUserId", "pat1", "easeMoUserPassword", "pw"), replies::add);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(null, true), replies);

        messenger.send("im.flutter", "toChatPage", FlutterHostExample.args("easeMoDoctorId", "doc1", "inquiryId", "INQ1"), replies::add);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0", started.getStringExtra("jumpFrom"));
        Robolectric.buildActivity(ChatActivity.class, started).setup().pause().stop().destroy();
        assertEquals(Arrays.asList(null, true, true), replies);
    }

    @Test
    public void everyCallIsAnswered() {
        FlutterHostExample.MapMessenger messenger = new FlutterHostExample.MapMessenger();
        ChatPlugin.registerChannel(messenger, Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> replies = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object reply) { replies.add(reply); }
            public void notImplemented() { replies.add("notImplemented"); }
        };
        messenger.send("im.flutter", "init", FlutterHostExample.args("envir", "test"), result);
        messenger.send("im.flutter", "logoutIM", null, result);
        messenger.send("im.flutter", "PrescriptionDetail", null, result);
        messenger.send("im.flutter", "unknown", null, result);
        assertEquals(Arrays.asList(null, null, null, "notImplemented"), replies);
    }

    @Test
    public void loginWithoutPasswordAnswersFalse() {
        FlutterHostExample.MapMessenger messenger = new FlutterHostExample.MapMessenger();
        ChatPlugin.registerChannel(messenger, Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> replies = new ArrayList<>();
        messenger.send("im.flutter", "loginIM", FlutterHostExample.args("easeMoUserId", "pat1", "easeMoUserPassword", ""), replies::add);
        assertEquals(List.of(false), replies);
    }
}
