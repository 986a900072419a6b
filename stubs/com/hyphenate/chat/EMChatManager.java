// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatManager (not served; no local conversation store here).
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
