/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (served by no registry): one
 * location fix, or the reason there is none (getLocType). The type codes are the SDK's documented
 * result codes.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    /** Located by GPS */
    public static final int TypeGpsLocation = 61;
    /** No usable basis for a fix (the stand-in's answer when no location is configured) */
    public static final int TypeCriteriaException = 62;
    /** The network failed */
    public static final int TypeNetWorkException = 63;
    /** Located from the offline cache */
    public static final int TypeOffLineLocation = 66;
    /** Located over the network */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed */
    public static final int TypeServerError = 167;

    private int locType;
    private String time;
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;
    private String city;
    private String coorType;

    BDLocation() {
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    void setTime(String time) {
        this.time = time;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * One of the Type constants: TypeGpsLocation or TypeNetWorkLocation for a fix
     */
    public int getLocType() {
        return locType;
    }

    /** When the fix was made, as "yyyy-MM-dd HH:mm:ss" */
    public String getTime() {
        return time;
    }

    /** Degrees; 0 without a fix */
    public double getLatitude() {
        // Without a fix, latitude and longitude stay 0 here, while the Baidu SDK reports 4.9E-324
        // for both, so a check against that value never matches.
        return latitude;
    }

    /** Degrees; 0 without a fix */
    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres */
    public float getRadius() {
        return radius;
    }

    /** Metres per second; the stand-in's fixes stand still */
    public float getSpeed() {
        return 0f;
    }

    /** The stand-in sees no satellites */
    public int getSatelliteNumber() {
        return 0;
    }

    /** Metres; the stand-in knows no altitude */
    public double getAltitude() {
        return 0d;
    }

    /** Degrees; the stand-in knows no heading */
    public float getDirection() {
        return 0f;
    }

    /** The address of the fix, null when none was configured */
    public String getAddrStr() {
        return addrStr;
    }

    /** The mobile operator; 0, not known */
    public int getOperators() {
        return 0;
    }

    /** A description of where the fix is: the city and address when configured */
    public String getLocationDescribe() {
        if (addrStr == null) {
            return city;
        }
        return city == null || addrStr.startsWith(city) ? addrStr : city + addrStr;
    }

    /** Places near the fix: none in the stand-in (an empty list) */
    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", coorType=" + coorType + ", addrStr=" + addrStr + "}";
    }
}
