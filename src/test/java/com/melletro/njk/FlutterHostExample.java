package com.melletro.njk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: the Flutter host's part of the "im.flutter" channel. It registers the channel through
 * ChatPlugin with a map-backed messenger and sends init, configNativeRequestHeader, loginIM and toChatPage.
 * Run: mvn -B -q test -Dtest=FlutterHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {

    /** A messenger that keeps each channel's handler and delivers calls to it. */
    public static class MapMessenger implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }

        public void send(String channel, String method, HashMap<String, String> args, MethodChannel.Result result) {
            handlers.get(channel).onMethodCall(new MethodCall(method, args), result);
        }
    }

    static HashMap<String, String> args(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapMessenger messenger = new MapMessenger();
        ChatPlugin.registerChannel(messenger, host);
        MethodChannel.Result print = reply -> System.out.println("reply: " + reply);

        messenger.send("im.flutter", "init", args("envir", "test"), print);
        messenger.send("im.flutter", "configNativeRequestHeader", args("userId", "u1", "token", "t1"), print);
        messenger.send("im.flutter", "loginIM", args("easeMoUserId", "pat1", "easeMoUserPassword", "pw"), print);
        shadowOf(getMainLooper()).idle();
        messenger.send("im.flutter", "toChatPage", args("easeMoDoctorId", "doc1", "inquiryId", "INQ1"), print);
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
    }
}
