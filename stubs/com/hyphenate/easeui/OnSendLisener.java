// Stand-in for the project's EaseUI fork com.hyphenate.easeui.OnSendLisener (not served by Maven Central).
package com.hyphenate.easeui;

public interface OnSendLisener {
    void onSend(Object obj);

    void commitComment(int scores);

    void onSendFail(int status, String msg);
}
