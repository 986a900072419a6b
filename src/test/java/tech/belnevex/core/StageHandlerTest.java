package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKEngine;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tech.belnevex.core.command.EventManager;
import worker.StageEvents;

@RunWith(RobolectricTestRunner.class)
public class StageHandlerTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
    }

    private static FrameLayout.LayoutParams pageParams(android.app.Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
    }

    // stage events open the route's activity; page params turn it into an overlay or a height-scaled page
    @Test
    public void stageEventsOpenEachRoute() throws Exception {
        Engine.launchStage("https://a.invalid/p.html");
        Intent web = Stages.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://a.invalid/p.html", web.getStringExtra("__Path"));

        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Engine.launchStage("https://a.invalid/p.html?x-pluginmodule=bottom");
        Intent overlay = Stages.nextStarted();
        assertEquals(TranslucentActivity.class.getName(), overlay.getComponent().getClassName());
        FrameLayout.LayoutParams params = pageParams(Stages.open(overlay));
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals((int) (height * 0.6), params.height);
        Stages.destroyAll();

        Engine.launchStage("https://a.invalid/p.html?x-heightScale=30%25");
        Intent scaled = Stages.nextStarted();
        assertEquals(TranslucentWithHeightActivity.class.getName(), scaled.getComponent().getClassName());
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals((int) (metrics.heightPixels * (1 - 0.3)), pageParams(Stages.open(scaled)).height);
    }

    // openext leaves the app (also as ReplaceStage), a registered callback route runs its callback
    @Test
    public void externalAndCallbackRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventManager.getInstance().dispatch(app, null, StageEvents.stage("ReplaceStage", "openext", "https://a.invalid/doc.pdf"), null);
        Intent view = Stages.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://a.invalid/doc.pdf", view.getDataString());

        final AtomicReference<Bundle> seen = new AtomicReference<>();
        Engine.registerModule("scan", new Router.RouterCallback() {
            @Override
            public void run(Context context, Bundle extras) {
                seen.set(extras);
            }
        });
        EventManager.getInstance().dispatch(app, null, StageEvents.stage("LaunchStage", "scan", "scan://start"), null);
        assertEquals("scan://start", seen.get().getString("__Path"));
        assertNull(Stages.nextStarted());
    }

    // back on an overlay page while Weex is still starting (no instance yet) asks the core to finish it
    @Test
    public void backBeforeWeexStartsFinishesOverlay() throws Exception {
        ReflectionHelpers.setStaticField(WXSDKEngine.class, "initialized", false);
        try {
            for (String query : new String[]{"x-pluginmodule=bottom", "x-heightScale=30%25"}) {
                Engine.launchStage("https://a.invalid/p.html?" + query);
                Activity page = Stages.open(Stages.nextStarted());
                page.onBackPressed();
                Stages.await(page::isFinishing);
                assertTrue(page.isFinishing());
            }
        } finally {
            ReflectionHelpers.setStaticField(WXSDKEngine.class, "initialized", true);
        }
    }

    // a Weex page started without extras finds no core Context and finishes
    @Test
    public void weexPagesWithoutExtrasFinish() throws Exception {
        for (Class<?> cls : new Class<?>[]{TranslucentActivity.class, TranslucentWithHeightActivity.class, WeexActivity.class}) {
            assertTrue(Stages.open(new Intent(RuntimeEnvironment.getApplication(), cls)).isFinishing());
        }
    }
}
