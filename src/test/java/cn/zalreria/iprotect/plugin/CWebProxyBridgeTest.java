package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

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
}
