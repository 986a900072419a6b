package tech.belnevex.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.customview.IMADPCustomViewTemplate;
import tech.belnevex.core.customview.MADPCustomViewManager;
import tech.belnevex.core.rightbar.RightBar;
import tech.belnevex.core.splash.CustomSplashUtil;

import worker.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
        MADPCustomViewManager.getInstance().setCustomViewTemplate(null);
        CustomSplashUtil.getInstance().setSplashCallBack(null);
    }

    // the static API reaches the core: resourceApi with its default headers (method first), token, addresses,
    // stores, routes
    @Test
    public void staticApiReachesTheCore() throws Exception {
        Activity page = Stages.page("https://a.invalid/api"); // the core is up
        String jwt = "eyJhbGciOiJub25lIn0.eyJzdWIiOiI3In0.x";
        ContextPool.sharedPool().get(page).setToken(jwt);
        assertEquals(jwt, Engine.getAuthToken());
        assertEquals("127.0.0.1", Engine.getDNS("localhost"));
        assertEquals("file:///android_asset/img/a.png", Engine.getMappedUrl("img/a.png"));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            Map<String, String> headers = new HashMap<>();
            ApiResponse response = Engine.resourceApi(server.url("/x").toString(), "POST", "b", headers, true);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/x", request.getPath());
            assertEquals("web", request.getHeader("stage-type"));
            assertEquals("b", request.getBody().readUtf8());
            assertEquals("ok", new String(response.getBody(), "UTF-8"));
        } finally {
            server.shutdown();
        }

        Engine.sessionSetString("k", "v");
        Stages.await(() -> "v".equals(Engine.sessionGetString("k")));
        assertEquals("v", Engine.sessionGetString("k"));
        Engine.secureSetString("s", "w");
        Stages.await(() -> "w".equals(Engine.secureGetString("s")));
        assertEquals("w", Engine.secureGetString("s"));

        Engine.registerModule("plain", DefaultActivity.class);
        Engine.launchStage("https://a.invalid/api2");
        Stages.nextStarted();
        Router.sharedRouter().open("plain", new Bundle());
        assertEquals(DefaultActivity.class.getName(), Stages.nextStarted().getComponent().getClassName());
    }

    // a host's close-bar template fills the page's close bar; a host's splash callback hears the Weex render
    @Test
    public void hostHooksShapeThePage() throws Exception {
        MADPCustomViewManager.getInstance().setCustomViewTemplate(new IMADPCustomViewTemplate() {
            @Override
            public void customCloseContainerChildView(Context context, ContextPool.MADContext madContext, LinearLayout container) {
                TextView close = new TextView(context);
                close.setText("Done");
                container.addView(close);
            }
        });
        final String[] splash = new String[2];
        CustomSplashUtil.getInstance().setSplashCallBack(new CustomSplashUtil.SplashCallBack() {
            @Override
            public void renderBegin(WXSDKInstance instance) {
                splash[0] = "render";
            }

            @Override
            public void initSplashView(Activity activity, String seconds, String imgUrl, String stageUrl) {
                splash[1] = seconds;
            }

            @Override
            public void initSplashView(Activity activity, WXSDKInstance instance, String seconds, String imgUrl, String stageUrl) {
            }
        });
        Intent intent = Stages.weexPage("__Path", "http://h.invalid/s.js", "x-rightButton", "yes",
                "x-splash", "yes", "x-splashSeconds", "3");
        WeexActivity page = Stages.<WeexActivity>build(intent).create().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        RightBar bar = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RightBar) {
                bar = (RightBar) content.getChildAt(i);
            }
        }
        assertEquals("Done", ((TextView) bar.getCloseViewContainer().getChildAt(0)).getText().toString());
        assertEquals("render", splash[0]);
        assertEquals("3", splash[1]);
    }
}
