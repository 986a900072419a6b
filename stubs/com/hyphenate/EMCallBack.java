// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMCallBack (not served by Maven Central).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String error);
}
