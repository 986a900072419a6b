package tech.belnevex.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ly.count.android.sdk.Countly;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import tech.belnevex.core.DefaultActivity;
import tech.belnevex.core.Engine;
import tech.belnevex.core.Stages;
import tech.belnevex.core.WebActivity;
import tech.belnevex.core.WeexActivity;
import tech.belnevex.core.WeexActivityTest;
import tech.belnevex.core.WebActivityTest;

import worker.Event;

@RunWith(RobolectricTestRunner.class)
public class CoreEventsTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
        Countly.reset();
        ShadowProcess.clearKilledProcesses();
    }

    static Event event(String command, String id, String name, String tag) {
        Event e = new Event();
        e.setCommand(command);
        e.setID(id);
        e.setName(name);
        e.setTag(tag);
        return e;
    }

    static void dispatch(Event e) {
        EventManager.getInstance().dispatch(RuntimeEnvironment.getApplication(), null, e, null);
    }

    // Reload from the core's loop thread re-renders a Weex page and reloads a web page, on the main thread
    @Test
    public void reloadRerendersTheCurrentPage() throws Exception {
        WeexActivity weex = Stages.open(Stages.weexPage("__Path", "http://h.invalid/r.js"));
        WXSDKInstance first = WeexActivityTest.instanceOf(weex);
        Thread loop = new Thread(() -> dispatch(event("Reload", "", "", "")));
        loop.start();
        loop.join();
        shadowOf(Looper.getMainLooper()).idle();
        WXSDKInstance second = WeexActivityTest.instanceOf(weex);
        assertNotSame(first, second);
        assertEquals(Arrays.asList("http://h.invalid/r.js"), second.getRenderedUrls());
        Stages.destroyAll();

        WebActivity web = Stages.page("https://a.invalid/r");
        web.onPageFinished("https://a.invalid/r"); // pages ask for a reload once loaded (JS context.reload())
        loop = new Thread(() -> dispatch(event("Reload", "", "", "")));
        loop.start();
        loop.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(WebActivityTest.webViewOf(web)).getReloadInvocations());
    }

    // FinishStage with a tag closes the pages above the tagged one; without a tag the current page
    @Test
    public void finishStageClosesByTag() throws Exception {
        WebActivity home = Stages.page("home");
        WebActivity second = Stages.page("https://a.invalid/2");
        dispatch(event("FinishStage", "", "", "home"));
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());
        Stages.controllerOf(second).pause().stop().destroy();
        dispatch(event("FinishStage", "", "", ""));
        assertTrue(home.isFinishing());
    }

    // RestartApp finishes every page and starts the launcher
    @Test
    public void restartAppStartsTheLauncher() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/a");
        dispatch(event("RestartApp", "", "", ""));
        assertTrue(page.isFinishing());
        Intent launcher = Stages.nextStarted();
        assertEquals(DefaultActivity.class.getName(), launcher.getComponent().getClassName());
    }

    // FatalError waits for a live page, shows its message with an exit button that ends the app
    @Test
    public void fatalErrorShowsExitDialog() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/f");
        dispatch(event("FatalError", "500", "boom", ""));
        Stages.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误", shadowOf(dialog).getTitle().toString());
        assertEquals("boom", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // RecordEvent reaches analytics once it is started, with its data map
    @Test
    public void recordEventGoesToAnalytics() throws Exception {
        Stages.page("https://a.invalid/e");
        Event e = event("RecordEvent", "", "", "");
        e.setEventID("e1");
        e.setEventData("{\"k\":\"v\"}");
        dispatch(e);
        assertTrue(Countly.getCalls("recordEvent").isEmpty());

        Engine.startBurialPointWithHost("https://analytics.invalid", "client", "app", "secret", false);
        assertTrue(Countly.sharedInstance().isInitialized());
        dispatch(e);
        List<Object> args = Countly.getCalls("recordEvent").get(0).args;
        assertEquals(Arrays.asList("e1", Collections.singletonMap("k", "v"), 1, 0.0), args);
    }

    // CacheClear empties the cache directory the core was given
    @Test
    public void cacheClearEmptiesCacheDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(new File(app.getCacheDir(), "pages"), "p.js");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        dispatch(event("CacheClear", "", "", ""));
        assertEquals(0, app.getCacheDir().listFiles().length);
    }
}
