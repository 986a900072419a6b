// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): a marker image (type only).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
}
