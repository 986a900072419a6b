package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CWebProxyBridgeTest {

    @Test
    public void bridgeCallsBackIntoThePage() {
        Keys.attr("web"); // clears the session
        Activity host = Keys.host();
        WebView webView = new WebView(host);
        CWebProxyBridge bridge = new CWebProxyBridge(host, webView);
        assertTrue(bridge.createKeyBoard("web"));
        bridge.setKeyBoardRandom("web", false);
        bridge.setStateInterface("web", "onKbd");
        bridge.openKeyBoard("web");

        Keys.press(Keys.keyboardView(Keys.startedKeyboard(host)), 16, 20);
        assertEquals("javascript:onKbd('web','UpdateInfo',1)", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, bridge.getLength("web"));
        assertEquals(-2, bridge.verify("web"));
        assertEquals('E', bridge.getComplexDegree("other"));
    }

    @Test
    public void cipherTextIsReturnedToThePage() throws Exception {
        Activity host = Keys.host();
        byte[] key = new byte[16];
        String cipherText = new CWebProxyBridge(host, new WebView(host))
                .getCipherText("AES", "", Base64.encodeToString(key, Base64.NO_WRAP), "", "1");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals("1", new String(aes.doFinal(Base64.decode(cipherText, 0)), "UTF-8"));
    }
}
