package app.ukey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UKeyManagerTest {
  private final List<String> results = new ArrayList<>();
  private final UKeyManager m = UKeyManager.getInstance();
  private Activity activity;

  @Before
  public void setUp() {
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    m.initialize(activity);
  }

  @After
  public void tearDown() {
    m.release();
  }

  private void record(int code, String text) {
    results.add(code + ":" + text);
  }

  private String last() {
    shadowOf(Looper.getMainLooper()).idle();
    return results.get(results.size() - 1);
  }

  private void headset(int state) {
    activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Intent lastStateBroadcast() {
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    for (int i = sent.size() - 1; i >= 0; i--) {
      if (UKeyManager.ACTION_UKEY_STATE.equals(sent.get(i).getAction())) {
        return sent.get(i);
      }
    }
    return null;
  }

  private static X509Certificate certificate(String base64) throws Exception {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, 0)));
  }

  @Test
  public void initialiseWithoutKeyAsksForIt() {
    assertEquals("请先插入UKey!", ShadowToast.getTextOfLatestToast());
    m.getSerialNumber(this::record);
    assertEquals("11:没有找到UKey", last());
  }

  @Test
  public void plugBroadcastsTheCertificateAndTheKeyAnswersUntilUnplugged() throws Exception {
    headset(1);
    assertEquals("成功插入ukey。", ShadowToast.getTextOfLatestToast());
    Intent plugged = lastStateBroadcast();
    assertEquals(1, plugged.getIntExtra(UKeyManager.EXTRA_HEADSET, -1));
    assertEquals(0, plugged.getIntExtra(UKeyManager.EXTRA_ACERT_ERROR_CODE, -1));
    assertEquals(activity.getPackageName(), plugged.getPackage());
    X509Certificate cert = certificate(plugged.getStringExtra(UKeyManager.EXTRA_ACERT_VALUE));
    assertEquals("CN=JSUK0000000000001", cert.getSubjectX500Principal().getName());

    m.getCertificate(this::record);
    assertEquals("0:" + plugged.getStringExtra(UKeyManager.EXTRA_ACERT_VALUE), last());
    m.getSerialNumber(this::record);
    assertEquals("0:JSUK0000000000001", last());

    headset(0);
    assertEquals(0, lastStateBroadcast().getIntExtra(UKeyManager.EXTRA_HEADSET, -1));
    m.getSerialNumber(this::record);
    assertEquals("11:没有找到UKey", last());
  }

  @Test
  public void verifyAndChangePin() {
    headset(1);
    m.verifyPin("123456", this::record);
    assertEquals("0:null", last());
    m.verifyPin("000000", this::record);
    assertEquals("3:您输入的UKey密码有误，请核对后重新输入，剩余尝试次数2次", last());
    m.verifyPin("12345", this::record);
    assertEquals("3:无效参数！PIN码应为6至10位字符！", last());

    m.changePin("123456", "654321", this::record);
    assertEquals("0:修改PIN成功", last());
    m.verifyPin("654321", this::record);
    assertEquals("0:null", last());
    m.changePin("654321", "123456", this::record);
    assertEquals("0:修改PIN成功", last());

    m.release(); // the key is closed, but the flag says attached
    UKeyManager.deviceAttached = true;
    m.verifyPin("123456", this::record);
    assertEquals("12:通信异常", last());
    UKeyManager.deviceAttached = false;
    m.initialize(activity);
  }

  @Test
  public void signWithPinAsksForThePinAndSigns() throws Exception {
    headset(1);
    X509Certificate cert = certificate(lastStateBroadcast().getStringExtra(UKeyManager.EXTRA_ACERT_VALUE));

    m.signWithPin("pay 1.00", this::record);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("123456");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    String[] signed = last().split(":", 2);
    assertEquals("0", signed[0]);
    Signature verifier = Signature.getInstance("SHA256withRSA");
    verifier.initVerify(cert.getPublicKey());
    verifier.update("pay 1.00".getBytes(StandardCharsets.UTF_8));
    assertTrue(verifier.verify(Base64.decode(signed[1], 0)));

    results.clear();
    m.signWithPin("", this::record);
    AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) ((ViewGroup) shadowOf(second).getView()).getChildAt(0)).setText("123456");
    second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[3:无效参数！]", results.toString());

    m.release();
    m.getSerialNumber(this::record);
    assertEquals("11:没有找到UKey", last());
    m.initialize(activity);
  }
}
