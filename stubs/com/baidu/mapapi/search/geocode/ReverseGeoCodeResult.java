// Stand-in for the Baidu map SDK (com.baidu.mapapi.search, not served): a reverse geocoding answer for the point asked
// (no address data here: the fields are empty).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return "";
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String city = "";
        public String countryName = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
