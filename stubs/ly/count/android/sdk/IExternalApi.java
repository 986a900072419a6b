// Stand-in for the Countly fork (ly.count.android.sdk; the served ly.count.android:sdk lacks this API):
// the host's encryption hook.
package ly.count.android.sdk;

public interface IExternalApi {
    boolean enableEncryptMode();

    String encrypt(String data);
}
