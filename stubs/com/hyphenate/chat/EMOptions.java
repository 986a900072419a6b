// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMOptions (not served by Maven Central).
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin;
    private boolean acceptInvitationAlways;
    private boolean autoTransferMessageAttachments;
    private boolean autoDownloadThumbnail;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setAutoTransferMessageAttachments(boolean autoTransferMessageAttachments) {
        this.autoTransferMessageAttachments = autoTransferMessageAttachments;
    }

    public void setAutoDownloadThumbnail(boolean autoDownloadThumbnail) {
        this.autoDownloadThumbnail = autoDownloadThumbnail;
    }
}
