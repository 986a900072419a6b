// Stand-in for the Baidu location SDK (com.baidu.location, not served): one location fix, from an android Location (no
// coordinate conversion, no address lookup: the address fields are empty).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(Location location) {
        this.latitude = location == null ? 0 : location.getLatitude();
        this.longitude = location == null ? 0 : location.getLongitude();
        this.radius = location == null ? 0 : location.getAccuracy();
        this.direction = location == null ? 0 : location.getBearing();
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius
                + ", direction=" + direction + "}";
    }
}
