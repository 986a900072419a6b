package app.ukey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Example host of the audio UKey: initialise the manager, listen for its key state broadcast, then
 * read the key's serial number and certificate (the key is the device stand-in in stubs/).
 * Run: mvn -B -q test -Dtest=UKeyHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UKeyHostExample {

  @Test
  public void run() {
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService()); // background tasks run at once here
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    activity.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        System.out.println("key state broadcast: headset=" + intent.getIntExtra(UKeyManager.EXTRA_HEADSET, -1)
            + ", certificate error code=" + intent.getIntExtra(UKeyManager.EXTRA_ACERT_ERROR_CODE, -1));
      }
    }, new IntentFilter(UKeyManager.ACTION_UKEY_STATE), Context.RECEIVER_NOT_EXPORTED);

    UKeyManager manager = UKeyManager.getInstance();
    manager.initialize(activity);
    System.out.println("after initialize: " + ShadowToast.getTextOfLatestToast());

    // the user plugs the key into the headset jack
    activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("after plugging: " + ShadowToast.getTextOfLatestToast());

    manager.getSerialNumber((code, serial) -> System.out.println("serial number: code " + code + ", " + serial));
    manager.getCertificate((code, cert) -> System.out.println("certificate: code " + code + ", " + describe(cert)));
    shadowOf(Looper.getMainLooper()).idle();
    manager.release();
  }

  private static String describe(String base64) {
    try {
      X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
          .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, 0)));
      return cert.getSubjectX500Principal().getName() + ", " + cert.getPublicKey().getAlgorithm();
    } catch (Exception e) {
      return base64;
    }
  }
}
