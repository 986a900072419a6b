/*
 * Wraps the chat SDK for setup, login and logout. initChat has to run first so that EaseUI and
 * EMClient are configured before login or logout touch EMClient. login takes the stored chat
 * credentials from SessionManager and starts an asynchronous SDK login. It passes the result
 * through a Handler, so the CallBackInterface answer arrives on the thread that called login.
 * logout starts a sign-out and ignores its outcome.
 */
package com.melletro.njk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.normeno.lib.util.AppLogger;
import com.normeno.lib.widgets.dialog.CallBackInterface;
import com.melletro.njk.bean.UserInfoBean;

public class ChatHelper {

    /**
     * 初始化环信聊天
     * */
    public static void initChat(Context context) {
        /**
         * 初始化配置
         */
        EMOptions options = new EMOptions();
        // 设置自动登录
        options.setAutoLogin(true);
        // 收到好友邀请是否自动接受
        options.setAcceptInvitationAlways(false);
        // 设置是否自动上传消息附件
        options.setAutoTransferMessageAttachments(true);
        // 设置是否自动下载缩略图
        options.setAutoDownloadThumbnail(true);
        // 初始化
        if (EaseUI.getInstance().init(context, options)) {
            // Debug mode is switched off only when EaseUI's init returns true; when it returns
            // false this step is skipped and nothing else is set.
            EMClient.getInstance().setDebugMode(false);
        }

    }

    /**
     * 登录聊天
     * */
    public static void login(final CallBackInterface callback) {
        // A session the SDK already holds, for example one restored by the auto-login set in
        // initChat, is reported as success at once, without a Handler or a new login.
        if(EMClient.getInstance().isLoggedInBefore()) {
            callback.callback(true);
            return;
        }

        // A Handler built without a Looper binds to the calling thread's Looper, so login must be
        // called on a thread that has one. The SDK callbacks below post what=1 for success or
        // what=0 for error, and this method turns that into the callback.
        final  Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1) {
                    callback.callback(true);
                } else{
                    callback.callback(false);
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing by default.
                return false;
            }
        });
        UserInfoBean userInfo = SessionManager.getInstance().getUserInfo();
        String easeMoUserId = "";
        String easeMoUserPassword = "";
        // A missing user or an empty id or password reports false at once on the caller's thread,
        // and no network login is attempted.
        if(userInfo != null) {
            easeMoUserId = userInfo.getEaseMoUserId();
            easeMoUserPassword = userInfo.getEaseMoUserPassword();
            if(TextUtils.isEmpty(easeMoUserId) || TextUtils.isEmpty(easeMoUserPassword)) {
                callback.callback(false);
                return;
            }
        } else {
            callback.callback(false);
            return;
        }
        EMClient.getInstance().login(easeMoUserId, easeMoUserPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Conversations are loaded before success is posted, so they are in memory by the
                // time the callback runs.
                EMClient.getInstance().chatManager().loadAllConversations();
                AppLogger.logVerboseTag("登录聊天服务器成功！");

                //发消息给handler，说明登陆成功了
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                // The error code and text are dropped; the caller only learns that login failed.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Both success and failure are ignored here, so callers get no signal when the sign-out
        // has finished.
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
