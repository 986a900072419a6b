package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.MotionEvent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard engine's rules, through CKbdJniLib's public methods (QWERTY keys are 32x47, number-pad keys 80x47). */
@RunWith(RobolectricTestRunner.class)
public class CKbdJniLibTest {

    private static CKbdJniLib session(String name) {
        CKbdJniLib k = new CKbdJniLib(name);
        k.clearPlaintext();
        k.setKbdRandom(false);
        return k;
    }

    private static int tap(CKbdJniLib k, float x, float y) {
        k.touchEvent(MotionEvent.ACTION_DOWN, x, y);
        return k.touchEvent(MotionEvent.ACTION_UP, x, y);
    }

    private static void type(CKbdJniLib k, String text) {
        k.clearPlaintext();
        String[] rows = {"1234567890", "qwertyuiop", "asdfghjkl", " zxcvbnm"};
        for (char c : text.toCharArray()) {
            for (int r = 0; r < rows.length; r++) {
                int col = rows[r].indexOf(c);
                if (col >= 0) {
                    tap(k, 32 * col + 16, 47 * r + 23);
                    break;
                }
            }
        }
    }

    @Test
    public void verifyCodesAndDegree() {
        CKbdJniLib k = session("rules");
        assertEquals(-1, k.verify());
        type(k, "12345");
        assertEquals(-2, k.verify());
        type(k, "abc123");
        assertEquals(0, k.verify());
        assertEquals('M', k.getComplexDegree());
        assertEquals("M,6,2", k.getMeasureValue());

        k.setAccepts("[:digit:]+");
        assertEquals(-3, k.verify());
        k.setAccepts("[:digit");
        assertEquals(-7, k.verify());
        k.setAccepts("[:print:]+");

        k.setContentType(CEditTextAttrSet.CONTENT_TYPE_INPUT_NUM);
        assertEquals(-6, k.verify());
        k.setContentType(CEditTextAttrSet.CONTENT_TYPE_INPUT_NUM | CEditTextAttrSet.CONTENT_TYPE_INPUT_LETTER);
        assertEquals(0, k.verify());

        k.setDictionaryFilter("password; abc123,qwerty");
        assertEquals(-5, k.verify());
        type(k, "111111");
        assertEquals(0, k.verify());
        assertEquals('W', k.getComplexDegree());
    }

    @Test
    public void keyGridStatesAndSessions() {
        CKbdJniLib k = session("grid");
        k.setKbdType(CEditTextAttrSet.SOFT_KBD_NUMBER);
        k.setMaxLength((short) 3);
        assertEquals(0, tap(k, 40, 20));
        assertEquals(0, tap(k, 120, 165));
        assertEquals(-1, tap(k, 200, 165)); // no key there on the number pad
        k.touchEvent(MotionEvent.ACTION_DOWN, 40, 20);
        assertEquals(-1, k.touchEvent(MotionEvent.ACTION_UP, 120, 20)); // released on another key
        assertEquals(-1, tap(k, 10, 200)); // below the keyboard
        assertEquals(2, k.getPlaitextLen());
        assertEquals(0, tap(k, 280, 20)); // DEL
        assertEquals(1, k.getPlaitextLen());
        tap(k, 40, 20);
        tap(k, 40, 20);
        assertEquals(524289, tap(k, 40, 20));
        assertEquals(3, k.getPlaitextLen());
        assertEquals(2, tap(k, 280, 70));
        assertEquals(1, tap(k, 280, 165));

        CKbdJniLib same = new CKbdJniLib("grid");
        assertEquals(k.getNativeHandle(), same.getNativeHandle());
        assertEquals(3, same.clearPlaintext());
        k.destroy();
        assertEquals(-1, k.touchEvent(MotionEvent.ACTION_DOWN, 40, 20));
        assertEquals(-1, k.verify());
        assertNotEquals(k.getNativeHandle(), new CKbdJniLib("grid").getNativeHandle());

        CKbdJniLib q = session("switch");
        q.setKbdType(CEditTextAttrSet.SOFT_KBD_QWERTY);
        q.setKbdStyle(CEditTextAttrSet.SOFT_KBD_QWERTY_ALPHA_LOWER);
        type(q, "a");
        assertEquals(0, tap(q, 16, 164)); // SWITCH: upper case
        tap(q, 16, 117);
        assertEquals(0, tap(q, 16, 164)); // symbols
        tap(q, 16, 70);
        assertEquals("M,3,3", q.getMeasureValue()); // "aA!"
    }

    @Test
    public void publicKeyFormatsEncryptTheText() throws Exception {
        CKbdJniLib k = session("keys");
        type(k, "a1");
        assertNull(k.getCiphertext(""));
        assertEquals("no public key", k.lastError());
        assertFalse(k.publicKeyDER("bm90IGEga2V5"));
        assertFalse(k.lastError().isEmpty());

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair rsa = generator.generateKeyPair();
        Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decrypt.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        assertTrue(k.publicKeyDER(Base64.encodeToString(rsa.getPublic().getEncoded(), Base64.NO_WRAP)));
        assertEquals("a1x", new String(decrypt.doFinal(Base64.decode(k.getPinCiphertext("x"), 0)), StandardCharsets.UTF_8));

        BigInteger modulus = ((RSAPublicKey) rsa.getPublic()).getModulus();
        byte[] blob = new byte[20 + 128];
        blob[0] = 6;
        blob[1] = 2;
        blob[5] = (byte) 0xA4;
        System.arraycopy("RSA1".getBytes(StandardCharsets.US_ASCII), 0, blob, 8, 4);
        blob[13] = 4; // 1024 bits
        blob[16] = 1;
        blob[18] = 1; // exponent 65537
        byte[] be = modulus.toByteArray();
        for (int i = 0; i < 128; i++) {
            blob[20 + i] = be[be.length - 1 - i];
        }
        assertTrue(k.publicKeyBlob(Base64.encodeToString(blob, Base64.NO_WRAP)));
        assertEquals("a1", new String(decrypt.doFinal(k.getEncryptedPinCode()), StandardCharsets.UTF_8));

        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(sm2);
        ECKeyPairGenerator ecGenerator = new ECKeyPairGenerator();
        ecGenerator.init(new ECKeyGenerationParameters(domain, new java.security.SecureRandom()));
        AsymmetricCipherKeyPair pair = ecGenerator.generateKeyPair();
        ECPublicKeyParameters pub = (ECPublicKeyParameters) pair.getPublic();
        SM2Engine sm2Decrypt = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2Decrypt.init(false, pair.getPrivate());

        assertTrue(k.publicKeyECC(pub.getQ().getAffineXCoord().toBigInteger().toString(16),
                pub.getQ().getAffineYCoord().toBigInteger().toString(16)));
        byte[] c = Base64.decode(k.getCiphertext(""), 0);
        assertArrayEquals("a1".getBytes(StandardCharsets.UTF_8), sm2Decrypt.processBlock(c, 0, c.length));
        assertFalse(k.publicKeyECC("1", "2")); // not a point of the curve

        byte[] der = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pub).getEncoded();
        assertTrue(k.publicKeyAppDER(Base64.encodeToString(der, Base64.NO_WRAP)));
        c = k.getEncryptedPinCode();
        assertArrayEquals("a1".getBytes(StandardCharsets.UTF_8), sm2Decrypt.processBlock(c, 0, c.length));
    }
}
