/*
 * Bridges the Flutter method channel "im.flutter" to native chat code: each call's method name
 * picks an action that configures SessionManager, logs in or out through ChatHelper, or opens a
 * native screen. loginIM builds on the user bean stored by configNativeRequestHeader, so that call
 * must come first. For toWaitDoctorPage and toChatPage the Flutter result is completed only when
 * the opened screen's callback fires; for ChatActivity that happens in onDestroy.
 */
package com.melletro.njk;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.hkbpay.Util.LogUtil;
import com.normeno.lib.widgets.dialog.CallBackInterface;
import com.melletro.njk.bean.UserInfoBean;
import com.melletro.njk.support.ChatHelper;
import com.melletro.njk.support.SessionManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.json.JSONObject;

public class ChatPlugin {
    private static final String CHANNEL_NAME = "im.flutter";


    /**
     * One handler serves every call on the channel, using the context given here to launch
     * screens.
     */
    public static void registerChannel(BinaryMessenger messenger, Context context) {
        MethodChannel methodChannel = new MethodChannel(messenger, CHANNEL_NAME);


        methodChannel.setMethodCallHandler((MethodCall call, MethodChannel.Result result) -> {
            if (call == null || result == null) {
                return;
            }

            // Arguments are treated as a string map; the JSON copy made from it is what gets
            // logged.
            HashMap<String, String> map = (HashMap<String, String>) call.arguments;
            JSONObject jsonObject = new JSONObject();

            if (map != null) {
                // Token and password are removed from the copy only, so the map still holds them
                // for the cases below.
                jsonObject = new JSONObject(map);
                // 令牌和密码不写入日志
                jsonObject.remove("token");
                jsonObject.remove("easeMoUserPassword");
                LogUtil.e(" --------------------" + jsonObject.toString());

            }

            switch (call.method) {
                case "init"://初始化配置接口
                    // Stores the environment value in SessionManager before any other call uses
                    // it.
                    String envir = map.get("envir");
                    SessionManager.getInstance().setEnvir(envir);
                    result.success(null);
                    break;
                case "configNativeRequestHeader":
                    // Builds a new bean holding only token and userId and stores it as the current
                    // user.
                    UserInfoBean userInfoBean = new UserInfoBean();
                    String userId = map.get("userId");
                    String token = map.get("token");
                    userInfoBean.setToken(token);
                    userInfoBean.setUserId(userId);

                    SessionManager.getInstance().setUserInfo(userInfoBean);
                    result.success(null);
                    break;
                case "loginIM":
                    UserInfoBean currentUser = SessionManager.getInstance().getUserInfo();
                    String easeMoUserId = map.get("easeMoUserId");
                    String easeMoUserPassword = map.get("easeMoUserPassword");
                    // Adds the easemob credentials to the stored bean before login reads them.
                    currentUser.setEaseMoUserId(easeMoUserId);
                    currentUser.setEaseMoUserPassword(easeMoUserPassword);
                    SessionManager.getInstance().setUserInfo(currentUser);
                    // The Flutter result completes with ChatHelper's login outcome when its
                    // callback fires.
                    ChatHelper.login(new CallBackInterface<Boolean>(){

                        @Override
                        public void callback(Boolean data) {
                            result.success(data);
                        }
                    });

                    break;
                case "logoutIM":
                    ChatHelper.logout();
                    result.success(null);
                    break;

                case "toWaitDoctorPage":
                    String inquiryId = map.get("inquiryId");
                    String patientGuid = map.get("patientGuid");
                    String roomNumber = map.get("roomNumber");
                    Bundle bundle = new Bundle();
                    bundle.putString("inquiryId", inquiryId);
                    bundle.putString("roomNumber", roomNumber);
                    bundle.putString("patientGuid", patientGuid);

                    WaittingActivity.start(context, bundle, new CallBackInterface<Boolean>(){

                        @Override
                        public void callback(Boolean data) {
                            result.success(true);
                        }
                    });
                    break;
                case "toChatPage":
                    // Passes jumpFrom "0", so the approved status never shows the bottom button
                    // for chats opened from Flutter.
                    ChatActivity.start(context, map.get("easeMoDoctorId"), map.get("inquiryId"), "0", new CallBackInterface<Boolean>(){

                        @Override
                        public void callback(Boolean data) {
                            result.success(true);
                        }
                    });
                    break;
                case "PrescriptionDetail":
                    PrescriptionDetailActivity.start(context,"12123132");
                    result.success(null);
                    break;
                default:
                    // Any method name not listed above is reported as not implemented.
                    result.notImplemented();
                    break;

            }
        });

    }
}
