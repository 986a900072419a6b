// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): a map status: zoom, overlook, target and the
// visible bound around the target (its size follows the zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float zoom;
    public final float overlook;
    public final LatLngBounds bound;
    public final LatLng target;

    MapStatus(float zoom, LatLng target, float overlook) {
        this.zoom = zoom;
        this.target = target;
        this.overlook = overlook;
        if (target == null || Float.isNaN(zoom)) {
            this.bound = null;
        } else {
            double half = 180.0 / Math.pow(2, zoom);
            this.bound = new LatLngBounds(new LatLng(target.latitude + half / 2, target.longitude + half),
                    new LatLng(target.latitude - half / 2, target.longitude - half));
        }
    }

    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(Float.NaN, target, 0f);
        }
    }
}
