package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CEditTextTest {

    @Test
    public void secureFieldOpensKeyboardMasksKeysAndEncryptsWithTheSetKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        byte[] modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toByteArray();

        Activity host = Keys.host();
        CEditText et = new CEditText(host);
        assertTrue(et.initialize(Keys.attr("pwd")));
        assertNull(et.getValue(""));
        assertEquals("no public key", et.lastError());
        assertTrue(et.publicKeyModulus(Base64.encodeToString(modulus, 1, modulus.length - 1, Base64.NO_WRAP)));
        et.openCKbd();

        Intent started = shadowOf(host).peekNextStartedActivity();
        assertEquals(CKbdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("pwd", started.getStringExtra("cEditTextName"));
        CKbdActivity kbd = Keys.startedKeyboard(host);
        Keys.press(Keys.keyboardView(kbd), 16, 20);

        assertEquals("*", et.getText().toString());
        assertEquals(1, et.getLength());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("1", new String(rsa.doFinal(Base64.decode(et.getValue(""), 0)), StandardCharsets.UTF_8));
        assertEquals("1r4nd", new String(rsa.doFinal(Base64.decode(et.getValue("r4nd"), 0)), StandardCharsets.UTF_8));
        assertEquals("1", new String(rsa.doFinal(et.getEncryptedPinCode()), StandardCharsets.UTF_8));
        assertEquals(-2, et.verify()); // shorter than the minimum of 6
        assertEquals('W', et.getComplexDegree());
        assertEquals("W,1,1", et.getMeasureValue());

        et.closeCKbd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kbd.isFinishing());
        et.clear();
        assertEquals("", et.getText().toString());
        assertEquals(0, et.getLength());
    }

    @Test
    public void focusReachesTheFocusListener() {
        Activity host = Keys.host();
        CEditText et = new CEditText(host);
        host.setContentView(et);
        et.initialize(Keys.attr("listened"));
        List<Boolean> seen = new ArrayList<>();
        et.setOnFocusChangeListener((v, hasFocus) -> seen.add(hasFocus));
        et.requestFocus();
        assertEquals("[true]", seen.toString());
    }

    @Test
    public void fieldInAThemedContextLosesFocus() {
        Activity host = Keys.host();
        CEditText et = new CEditText(new ContextThemeWrapper(host, android.R.style.Theme_Material_Light));
        host.setContentView(et);
        et.initialize(Keys.attr("themed"));
        et.requestFocus();
        et.clearFocus();
        assertTrue((host.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) != 0);
    }
}
