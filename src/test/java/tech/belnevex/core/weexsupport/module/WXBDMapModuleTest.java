package tech.belnevex.core.weexsupport.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.dom.WXDomObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tech.belnevex.core.permission.PermissionActivity;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapPolygonComponent;

/** The `bmap` Weex module as a page calls it, on the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WXBDMapModuleTest {
    private Application app;
    private WXSDKInstance inst;
    private WXBDMapModule bmap;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // WeexEngine initialises Weex once per JVM; point Weex at this test's application again.
        WXSDKEngine.initialize(app, WXSDKEngine.getInitConfig());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        inst = new WXSDKInstance(host);
        bmap = inst.getModule("bmap");
    }

    private static JSONObject result(SimpleJSCallback cb) {
        return JSON.parseObject((String) cb.getLastData());
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    @Test
    public void lineDistanceBetweenTwoPointsAndFailedOnBadInput() {
        SimpleJSCallback cb = new SimpleJSCallback();
        bmap.getLineDistance("[116.397,39.908]", "[121.473,31.230]", cb);
        JSONObject r = result(cb);
        assertEquals("success", r.getString("result"));
        assertEquals(1.07e6, r.getJSONObject("data").getDoubleValue("distance"), 0.01e6);

        SimpleJSCallback bad = new SimpleJSCallback();
        bmap.getLineDistance("[116.397,", "[121.473,31.230]", bad);
        assertEquals("failed", result(bad).getString("result"));
        assertEquals(-1, result(bad).getJSONObject("data").getDoubleValue("distance"), 0);
    }

    @Test
    public void locationAfterPermissionOnceThenStops() {
        grantLocation();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.908);
        loc.setLongitude(116.397);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);

        SimpleJSCallback cb = new SimpleJSCallback();
        bmap.getLocation(cb);
        SimpleJSCallback user = new SimpleJSCallback();
        bmap.getUserLocation("bd09ll", user);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        for (SimpleJSCallback c : new SimpleJSCallback[]{cb, user}) {
            assertEquals(1, c.getCalls().size());
            JSONObject r = result(c);
            assertEquals("success", r.getString("result"));
            JSONArray position = r.getJSONObject("data").getJSONArray("position");
            assertEquals(116.397, position.getDoubleValue(0), 1e-9);
            assertEquals(39.908, position.getDoubleValue(1), 1e-9);
            assertTrue(r.getJSONObject("data").containsKey("address"));
        }

        // no fix at all: the stand-in reports 0/0, which the module answers as "failed"
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SimpleJSCallback none = new SimpleJSCallback();
        bmap.getLocation(none);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", result(none).getString("result"));
    }

    @Test
    public void locationWithoutPermissionAsksAndDoesNotAnswer() {
        SimpleJSCallback cb = new SimpleJSCallback();
        bmap.getLocation(cb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cb.getCalls().isEmpty());
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reGeoPositionsAnswersOneAddressPerPointInOrder() {
        SimpleJSCallback cb = new SimpleJSCallback();
        bmap.reGeoPositions("[[116.397,39.908],[121.473,31.230]]", cb);
        assertTrue(cb.getCalls().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cb.getCalls().size());
        JSONObject r = result(cb);
        assertEquals("success", r.getString("result"));
        JSONArray data = r.getJSONArray("data");
        assertEquals(2, data.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("", data.getJSONObject(i).getString("formattedAddress")); // the address text, not the component
            JSONObject component = data.getJSONObject(i).getJSONObject("addressComponent");
            assertTrue(component.containsKey("city"));
            assertTrue(component.getJSONObject("streetNumber").containsKey("street"));
        }

        // after the page is destroyed the geocoder answers nothing
        SimpleJSCallback late = new SimpleJSCallback();
        bmap.reGeoPositions("[[1,2]]", late);
        inst.onActivityDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(late.getCalls().isEmpty());
    }

    @Test
    public void reGeoPositionsAnswersAPointGivenTwice() {
        SimpleJSCallback cb = new SimpleJSCallback();
        bmap.reGeoPositions("[[116.397,39.908],[116.397,39.908]]", cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cb.getCalls().size());
        assertTrue(result(cb).getJSONArray("data").getJSONObject(1).containsKey("addressComponent"));
    }

    @Test
    public void polygonContainsMarker() {
        WXBDMapPolygonComponent polygon = new WXBDMapPolygonComponent(inst, new WXDomObject(), null);
        polygon.setPath("[[0,0],[0,2],[2,2],[2,0]]");

        SimpleJSCallback in = new SimpleJSCallback();
        bmap.polygonContainsMarker("[1,1]", polygon.getRef(), in);
        assertEquals(true, result(in).getBoolean("data"));
        assertEquals("success", result(in).getString("result"));

        SimpleJSCallback out = new SimpleJSCallback();
        bmap.polygonContainsMarker("[3,1]", polygon.getRef(), out);
        assertEquals(false, result(out).getBoolean("data"));
        assertEquals("success", result(out).getString("result"));

        SimpleJSCallback noRef = new SimpleJSCallback();
        bmap.polygonContainsMarker("[1,1]", "no-such-ref", noRef);
        assertEquals("failed", result(noRef).getString("result"));

        SimpleJSCallback badPos = new SimpleJSCallback();
        bmap.polygonContainsMarker("[1,", polygon.getRef(), badPos);
        assertEquals("failed", result(badPos).getString("result"));
    }

    @Test
    public void setKeyOnlyLogsWhenTheManifestHasNoKey() {
        MADPLogger.setIsDebug(true);
        Bundle metaData = new Bundle();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        bmap.setKey("abc");
        assertTrue(logged("AndroidManifest.xml"));

        ShadowLog.clear();
        metaData.putString("com.baidu.lbsapi.API_KEY", "key");
        bmap.setKey("abc");
        assertFalse(logged("AndroidManifest.xml"));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WXBDMapModule.class.getSimpleName())) {
            if (item.msg.contains(text) && item.type == Log.DEBUG) {
                return true;
            }
        }
        return false;
    }
}
