// Stand-in for the Baidu map SDK (com.baidu.mapapi.search, not served): a forward geocoding result (type only).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
