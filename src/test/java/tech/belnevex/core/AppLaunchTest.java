package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.melletro.njk.MYApplication;
import com.taobao.weex.WXSDKEngine;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
    }

    // MYApplication initialises the platform; the launcher is replaced by the home stage the core queues
    @Test
    public void launcherOpensTheHomeStage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MYApplication);
        assertTrue(WXSDKEngine.isInitialized());
        assertTrue(WXSDKEngine.getModules().keySet().containsAll(Arrays.asList("stream", "context", "envcheck",
                "screen-metrics", "version", "modal", "weex-camera", "weex-contacts", "bmap", "qr-code", "fingerprint",
                "system-share", "nav-map", "countly", "device-info", "face")));
        assertEquals(11, WXSDKEngine.getComponents().size());

        DefaultActivity launcher = Stages.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent home = Stages.nextStarted();
        assertEquals(WebActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("file:///android_asset/home.html", home.getStringExtra("__Path"));
        assertEquals("home", home.getStringExtra("__Tag"));
        WebActivity page = Stages.open(home);
        assertTrue(launcher.isFinishing());

        ContextPool.MADContext ctx = ContextPool.sharedPool().get(page);
        assertEquals("android", ctx.envGet("OSType"));
        assertEquals("false", ctx.envGet("usePortService"));
        assertEquals(app.getCacheDir().toString(), ctx.envGet("CacheDir"));
        assertTrue(ctx.envGet("DeviceID").length() > 0);
    }
}
