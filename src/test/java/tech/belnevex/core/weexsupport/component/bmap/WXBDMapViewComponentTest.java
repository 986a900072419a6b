package tech.belnevex.core.weexsupport.component.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The `<weex-bmap>` component with its marker child, on the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WXBDMapViewComponentTest {
    private Application app;
    private Activity activity;
    private WXSDKInstance inst;
    private WXBDMapViewComponent c;
    private FrameLayout host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, WXSDKEngine.getInitConfig());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inst = new WXSDKInstance(activity);
        c = new WXBDMapViewComponent(inst, new WXDomObject(), null);
        host = c.initComponentHostView(activity);
        activity.setContentView(host);
    }

    /** Lays the host out as the render step does and lets the map view be made, loaded and given the waiting props. */
    private TextureMapView layOut() {
        c.setHostLayoutParams(host, 100, 100, 0, 0, 0, 0);
        idle(0);
        idle(20);
        return (TextureMapView) host.getChildAt(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<WXSDKInstance.FiredEvent> events(String type) {
        List<WXSDKInstance.FiredEvent> result = new ArrayList<>();
        for (WXSDKInstance.FiredEvent e : inst.getFiredEvents()) {
            if (e.type.equals(type) && e.ref.equals(c.getRef())) {
                result.add(e);
            }
        }
        return result;
    }

    @Test
    public void propsWaitForTheMapAndAreAppliedOnceItLoads() {
        c.setCoordType("bd09ll");
        c.setCenter("[116.4,39.9]");
        c.setZoom(15);
        c.setCompass(false);
        c.setScaleEnable(true);
        c.setZoomEnable(true);
        c.setGestures("[\"zoom\",\"scroll\"]");
        assertEquals(0, host.getChildCount());

        TextureMapView mapView = layOut();
        assertNotNull(mapView);
        BaiduMap map = mapView.getMap();
        MapStatus status = map.getMapStatus();
        assertEquals(116.4, status.target.longitude, 1e-9);
        assertEquals(39.9, status.target.latitude, 1e-9);
        assertEquals(15f, status.zoom, 0f);
        UiSettings ui = map.getUiSettings();
        assertFalse(ui.isCompassEnabled());
        assertTrue(ui.isZoomGesturesEnabled());
        assertTrue(ui.isScrollGesturesEnabled());
        assertFalse(ui.isRotateGesturesEnabled());
        assertFalse(ui.isOverlookingGesturesEnabled());
        assertTrue(mapView.isScaleControlShown());
        assertTrue(mapView.isZoomControlsShown());
        assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());

        // the deprecated gesture mask: 0x01 scroll, 0x02 zoom, 0x04 tilt, 0x08 rotate
        c.setGesture(0x08);
        assertTrue(ui.isRotateGesturesEnabled());
        assertFalse(ui.isScrollGesturesEnabled());
        assertFalse(ui.isZoomGesturesEnabled());
    }

    @Test
    public void zoomIsClampedAndReportedAsZoomchange() {
        layOut();
        c.setZoom(25);
        List<WXSDKInstance.FiredEvent> zooms = events("zoomchange");
        assertEquals(1, zooms.size());
        assertEquals(19f, zooms.get(0).data.get("zoom"));
        assertNotNull(((Map<?, ?>) zooms.get(0).data.get("visibleRegion")).get("northeast"));

        c.setZoom(1);
        assertEquals(3f, events("zoomchange").get(1).data.get("zoom"));

        // the same zoom again and a new center change nothing that is reported
        c.setZoom(1);
        c.setCenter("[121.47,31.23]");
        assertEquals(2, events("zoomchange").size());
    }

    @Test
    public void dragOnTheMapFiresDragend() {
        TextureMapView mapView = layOut();
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, events("dragend").size());
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 40, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(1, events("dragend").size());
    }

    @Test
    public void geolocationFiresOnReceiveLocation() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9);
        loc.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);

        c.setMyLocationEnable(true);
        TextureMapView mapView = layOut();
        List<WXSDKInstance.FiredEvent> fixes = events("onReceiveLocation");
        assertEquals(1, fixes.size());
        assertEquals("success", fixes.get(0).data.get("result"));
        Map<?, ?> data = (Map<?, ?>) fixes.get(0).data.get("data");
        assertEquals(116.4, (Double) ((List<?>) data.get("position")).get(0), 1e-9);
        assertTrue(mapView.getMap().isMyLocationEnabled());
        assertEquals(39.9, mapView.getMap().getLocationData().latitude, 1e-9);

        // the page going to the background stops the location updates, and coming back starts them again
        inst.onActivityPause();
        idle(3000);
        assertEquals(1, events("onReceiveLocation").size());
        inst.onActivityResume();
        idle(0);
        assertEquals(2, events("onReceiveLocation").size());
    }

    @Test
    public void geolocationNeedsNoBackgroundPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        c.setMyLocationEnable(true);
        assertTrue(layOut().getMap().isMyLocationEnabled());
    }

    @Test
    public void zoomchangeWhenTheLastFramesKeepTheZoom() throws Exception {
        BaiduMap map = layOut().getMap();
        java.lang.reflect.Field f = BaiduMap.class.getDeclaredField("onMapStatusChangeListener");
        f.setAccessible(true);
        BaiduMap.OnMapStatusChangeListener listener = (BaiduMap.OnMapStatusChangeListener) f.get(map);
        MapStatus start = map.getMapStatus();
        c.setZoom(14);
        listener.onMapStatusChange(start); // a gesture back to the start zoom whose last frames keep it
        listener.onMapStatusChange(start);
        listener.onMapStatusChangeFinish(start);
        assertEquals(2, events("zoomchange").size());
    }

    @Test
    public void markerTapReachesTheMarkerChild() {
        WXBDMapMarkerComponent marker = new WXBDMapMarkerComponent(inst, new WXDomObject(), c);
        c.addChild(marker);
        marker.setPosition("[116.4,39.9]");
        assertNull(marker.getMarker());

        TextureMapView mapView = layOut();
        assertNotNull(marker.getMarker());
        assertEquals(39.9, marker.getMarker().getPosition().latitude, 1e-9);

        mapView.getMap().performMarkerClick(marker.getMarker());
        List<WXSDKInstance.FiredEvent> clicks = new ArrayList<>();
        for (WXSDKInstance.FiredEvent e : inst.getFiredEvents()) {
            if (e.type.equals("click")) {
                clicks.add(e);
            }
        }
        assertEquals(1, clicks.size());
        assertEquals(marker.getRef(), clicks.get(0).ref);

        // a new position moves the same marker
        marker.setPosition("[121.47,31.23]");
        assertEquals(31.23, marker.getMarker().getPosition().latitude, 1e-9);
    }
}
