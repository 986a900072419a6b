package tech.belnevex.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
public class ImageHttpsAdapterTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private final List<Boolean> finished = new ArrayList<>();

    @After
    public void tearDown() {
        WeexHost.destroyAll();
    }

    private ImageView load(String url) throws InterruptedException {
        Activity host = WeexHost.start(Activity.class, null);
        ImageView view = new ImageView(host);
        FrameLayout root = new FrameLayout(host);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        host.setContentView(root);
        root.layout(0, 0, 100, 100);
        view.layout(0, 0, 100, 100);
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.setImageListener((u, v, result, extra) -> finished.add(result));

        new ImageHttpsAdapter().setImage(url, view, WXImageQuality.NORMAL, strategy);
        long deadline = System.currentTimeMillis() + 10000;
        while (finished.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view;
    }

    // J12: a data: URL is decoded by Glide into the view; the listener gets the flag as written (false on success)
    @Test
    public void dataUrlLoadsIntoTheView() throws Exception {
        ImageView view = load("data:image/png;base64," + PNG);
        assertEquals(1, finished.size());
        assertEquals(false, finished.get(0));
        assertNotNull(view.getDrawable());
    }

    // J12: an http URL is fetched by Glide with the core's local token header
    @Test
    public void urlCarriesTheLocalTokenHeader() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
            server.start();
            worker.TestPages.setRunningToken("tok.en.x");
            ImageView view = load(server.url("/a.png").toString());
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/a.png", request.getPath());
            assertEquals("tok.en.x", request.getHeader("X-AuthToken-Local"));
            assertEquals(false, finished.get(0));
            assertTrue(view.getDrawable() != null);
        }
    }
}
