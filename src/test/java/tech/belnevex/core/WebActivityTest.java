package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
    }

    public static MADWebView webViewOf(WebActivity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MADWebView) {
                return (MADWebView) content.getChildAt(i);
            }
        }
        return null;
    }

    // loads __Path; once the JS API is injected the page hears appear, back and disappear; back asks the core
    @Test
    public void loadsPathAndDispatchesPageEvents() throws Exception {
        Engine.launchStage("https://a.invalid/x");
        final WebActivity page = Stages.open(Stages.nextStarted());
        WebView webView = webViewOf(page);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://a.invalid/x", shadow.getLastLoadedUrl());

        page.onJsApiInjected(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("window.dispatchEvent(context.eventAppear)", shadow.getLastEvaluatedJavascript());

        Stages.controllerOf(page).pause();
        assertEquals("window.dispatchEvent(context.eventDisappear)", shadow.getLastEvaluatedJavascript());
        Stages.controllerOf(page).resume();

        page.onBackPressed();
        assertEquals("window.dispatchEvent(context.eventBack)", shadow.getLastEvaluatedJavascript());
        Stages.await(() -> page.isFinishing());
        assertTrue(page.isFinishing());
    }

    // a reload while the page is still loading keeps its one placeholder
    @Test
    public void reloadWhileLoadingKeepsPlaceholder() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/y");
        ViewGroup content = page.findViewById(android.R.id.content);
        int views = content.getChildCount();
        page.onComplete();
        assertEquals(views, content.getChildCount());
    }

    // only the app's own pages get the device location
    @Test
    public void geolocationOnlyForOwnPages() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/z");
        WebChromeClient client = shadowOf(webViewOf(page)).getWebChromeClient();
        List<Boolean> allowed = new ArrayList<>();
        for (String origin : new String[]{"https://a.invalid/", "http://127.0.0.1:8080/"}) {
            client.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed.add(allow));
        }
        assertEquals(Arrays.asList(false, true), allowed);
    }
}
