// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMClient (not served; there is no chat server here).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private boolean debugMode;
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        currentUser = userName;
        callBack.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        callBack.onSuccess();
    }
}
