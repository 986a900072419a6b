package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;

import ly.count.android.sdk.Countly;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
        Countly.reset();
    }

    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    // going to the background ends the analytics session and shows the page's x-backStageTip; coming back starts one
    @Test
    public void backgroundAndForeground() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/l");
        Engine.startBurialPointWithHost("https://analytics.invalid", "client", "app", "secret", false);
        ContextPool.sharedPool().get(page).sessionSetString("x-backStageTip", "hidden");

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Stages.controllerOf(page).pause().stop();
        assertEquals("hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Countly.getCalls("exitAPP").size());

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Stages.controllerOf(page).start().resume();
        assertEquals(1, Countly.getCalls("launcheAPP").size());
        assertFalse(page.isFinishing());
    }
}
