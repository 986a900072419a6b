package tech.belnevex.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXImageView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.GraphicsMode;

import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHttpsAdapterTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private final List<Boolean> finished = new ArrayList<>();

    @After
    public void tearDown() {
        WeexHost.destroyAll();
    }

    private ImageView load(String url) throws InterruptedException {
        return load(url, 0, null);
    }

    // a Weex <image> view when radius > 0
    private ImageView load(String url, int radius, String placeHolder) throws InterruptedException {
        Activity host = WeexHost.start(Activity.class, null);
        ImageView view = new ImageView(host);
        if (radius > 0) {
            WXDomObject dom = new WXDomObject();
            dom.getStyles().put("borderRadius", radius);
            view = new WXImageView(host);
            ((WXImageView) view).holdComponent(new WXComponent<>(null, dom, null));
        }
        FrameLayout root = new FrameLayout(host);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        host.setContentView(root);
        root.layout(0, 0, 100, 100);
        view.layout(0, 0, 100, 100);
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.placeHolder = placeHolder;
        strategy.setImageListener((u, v, result, extra) -> finished.add(result));

        int before = finished.size();
        new ImageHttpsAdapter().setImage(url, view, WXImageQuality.NORMAL, strategy);
        long deadline = System.currentTimeMillis() + 10000;
        while (finished.size() == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view;
    }

    // a loopback server answering one request with the given PNG
    private static MockWebServer pngServer(Buffer png) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    // a data: URL is decoded by Glide into the view; the listener hears success
    @Test
    public void dataUrlLoadsIntoTheView() throws Exception {
        ImageView view = load("data:image/png;base64," + PNG);
        assertEquals(1, finished.size());
        assertEquals(true, finished.get(0));
        assertNotNull(view.getDrawable());
    }

    // with a border radius and/or a placeholder, a decoded data: URL is reported as a success too
    @Test
    public void dataUrlWithRadiusOrPlaceholderReportsSuccess() throws Exception {
        String url = "data:image/png;base64," + PNG;
        load(url, 10, null);
        load(url, 10, url);
        load(url, 0, url);
        assertEquals(Arrays.asList(true, true, true), finished);
    }

    // an http URL is fetched by Glide with the core's local token header
    @Test
    public void urlCarriesTheLocalTokenHeader() throws Exception {
        try (MockWebServer server = pngServer(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT)))) {
            worker.TestPages.setRunningToken("tok.en.x");
            ImageView view = load("http://127.0.0.1:" + server.getPort() + "/a.png");
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/a.png", request.getPath());
            assertEquals("tok.en.x", request.getHeader("X-AuthToken-Local"));
            assertEquals(true, finished.get(0));
            assertTrue(view.getDrawable() != null);
        }
    }

    // a Weex <image> with a border radius gets its URL image with rounded, transparent corners
    @Test
    public void urlImageWithRadiusHasRoundedCorners() throws Exception {
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Buffer png = new Buffer();
        red.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        try (MockWebServer server = pngServer(png)) {
            ImageView view = load("http://127.0.0.1:" + server.getPort() + "/r.png", 10, null);
            assertEquals(0, Color.alpha(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0)));
        }
    }

    // the local token stays off requests to any other host
    @Test
    public void otherHostGetsNoToken() throws Exception {
        try (MockWebServer server = pngServer(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT)))) {
            worker.TestPages.setRunningToken("tok.en.x");
            load("http://localhost:" + server.getPort() + "/a.png");
            assertNull(server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-AuthToken-Local"));
        }
    }

    // a protocol-relative URL is fetched over https, so a plain http server never answers it
    @Test
    public void protocolRelativeUrlUsesHttps() throws Exception {
        try (MockWebServer server = pngServer(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT)))) {
            load("//127.0.0.1:" + server.getPort() + "/a.png");
            assertEquals(Arrays.asList(false), finished);
        }
    }
}
