// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): layout parameters of a view placed on the map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode {
        absoluteMode
    }

    public final ELayoutMode layoutMode;
    public final Point point;

    MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, Point point) {
        super(width, height);
        this.layoutMode = layoutMode;
        this.point = point;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.absoluteMode;
        private Point point;
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        public Builder layoutMode(ELayoutMode mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, layoutMode, point);
        }
    }
}
