package cn.zalreria.iprotect.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example host of the secure keyboard: an activity puts a CEditText in its layout and initialises it;
 * a tap on the field opens the keyboard screen (CKbdActivity), and the host reads the encrypted value.
 * Run: mvn -B -q test -Dtest=KeyboardHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHostExample {

    /** The server's RSA key pair: the host only knows the public half. */
    static final KeyPair SERVER_KEY = newKeyPair();

    public static class HostActivity extends Activity {
        CEditText password;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            password = new CEditText(this);
            layout.addView(password, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setContentView(layout);

            CEditTextAttrSet attr = new CEditTextAttrSet();
            attr.name = "payPassword";
            attr.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
            attr.kbdRandom = false; // keys in place, so that this example knows where to press
            password.initialize(attr);
            password.publicKeyDER(Base64.encodeToString(SERVER_KEY.getPublic().getEncoded(), Base64.NO_WRAP));
        }
    }

    @Test
    public void run() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        // under Robolectric (no touch mode) the field gets the window's first focus, and focus opens the keyboard too
        Intent onFocus = shadowOf(host).getNextStartedActivity();
        System.out.println("focus on the field started: " + (onFocus == null ? "nothing" : onFocus.getComponent().getClassName()));

        // the user taps the field
        touch(host.password, MotionEvent.ACTION_DOWN, 10, 10);
        touch(host.password, MotionEvent.ACTION_UP, 10, 10);
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("tap on the field started: " + started.getComponent().getClassName()
                + " for the keyboard named " + started.getStringExtra("cEditTextName"));

        // the keyboard screen: a number pad of 4 x 4 keys over 320 x 188 px; the user types 135790 and FINISH
        CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class, started).setup().get();
        View keys = ((ViewGroup) keyboard.findViewById(0x10003)).getChildAt(0);
        float[][] presses = {{40, 20}, {200, 20}, {120, 70}, {40, 120}, {200, 120}, {120, 165}, {280, 120}};
        for (float[] p : presses) {
            touch(keys, MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(keys, MotionEvent.ACTION_UP, p[0], p[1]);
        }
        System.out.println("keyboard closed by FINISH: " + keyboard.isFinishing());

        // the host reads the field
        System.out.println("field shows: " + host.password.getText());
        System.out.println("length " + host.password.getLength() + ", verify " + host.password.verify()
                + ", degree " + host.password.getComplexDegree());
        String value = host.password.getValue("");
        System.out.println("value (Base64 RSA ciphertext for the server): " + value);

        javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(javax.crypto.Cipher.DECRYPT_MODE, SERVER_KEY.getPrivate());
        System.out.println("the server decrypts: " + new String(rsa.doFinal(Base64.decode(value, 0)), "UTF-8"));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
