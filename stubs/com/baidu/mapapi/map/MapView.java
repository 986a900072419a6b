// Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served): the custom map style switches (static).
package com.baidu.mapapi.map;

public class MapView {
    private static boolean mapCustomEnable;
    private static String customMapStylePath;

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }
}
