// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): a marker; its id is fixed at creation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker extends Overlay {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final String id = "overlay_" + nextId.getAndIncrement();
    private LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
