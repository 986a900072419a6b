// Stand-in for the project's EaseUI fork com.hyphenate.easeui.ui.ChatFragment (not served by Maven Central).
package com.hyphenate.easeui.ui;

public class ChatFragment extends EaseChatFragment {
    public ChatFragment() {
    }
}
