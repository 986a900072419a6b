// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): the map model behind a TextureMapView. It draws
// nothing: it keeps the status (zoom 12 around a start point at first), settings, location data and markers, reports
// itself loaded (posted) once the loaded callback is set, and calls the status listener after each animateMapStatus.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus(12f, new LatLng(39.915, 116.404), 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean compassEnable;
    private boolean indoorEnable;
    private boolean indoorPoiShown;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData locationData;
    private boolean loadedPosted;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapTouchListener onMapTouchListener;

    BaiduMap() {
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCompassEnable(boolean enable) {
        this.compassEnable = enable;
    }

    public void setIndoorEnable(boolean enable) {
        this.indoorEnable = enable;
    }

    public void showMapIndoorPoi(boolean show) {
        this.indoorPoiShown = show;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        float zoom = Float.isNaN(update.zoom) ? mapStatus.zoom : update.zoom;
        LatLng target = update.target == null ? mapStatus.target : update.target;
        mapStatus = new MapStatus(zoom, target, mapStatus.overlook);
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            return new Marker(((MarkerOptions) options).position);
        }
        return null;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (callback != null && !loadedPosted) {
            loadedPosted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onMapLoadedCallback != null) {
                        onMapLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    /** Does what a tap on the marker does (stand-in only, for tests). */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker);
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }
}
