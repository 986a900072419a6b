// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): options of an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
