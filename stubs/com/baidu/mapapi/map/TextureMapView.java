// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): the map view, an empty FrameLayout holding its
// BaiduMap; it passes its touches to the map's touch listener and keeps its control settings.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private static boolean mapCustomEnable;
    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown;
    private boolean zoomControlsShown;
    private Point zoomControlsPosition;
    private boolean paused;
    private boolean destroyed;

    public TextureMapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void showScaleControl(boolean show) {
        this.scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void setZoomControlsPosition(Point point) {
        this.zoomControlsPosition = point;
    }

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    /** Whether the scale control is shown (stand-in only, for tests). */
    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    /** Whether the zoom controls are shown (stand-in only, for tests). */
    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        return true;
    }
}
