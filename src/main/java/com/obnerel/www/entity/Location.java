package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * A point in degrees, as MapUtil.convertBaiduLocation makes it from a location fix. lat and lng
 * are public fields, read directly (location.lat, location.lng), like the map search SDK's own
 * Location.
 */
public class Location implements Serializable {

    /**
     * Float, so about 7 significant digits are kept.
     */
    public float lat;
    /**
     * Same float precision as lat: near 120 degrees a step is about 0.0000076 degrees, under one
     * metre.
     */
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "Location{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
