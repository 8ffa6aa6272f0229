/*
 * Static converters between the app's Location entity, BDLocation, and the Tencent map LatLng and
 * search Location types, plus exact-equality checks on coordinates. Conversions into the
 * float-based types narrow double coordinates to float, which keeps about seven significant
 * digits, so a round trip can shift the last decimals.
 */
package com.obnerel.www.util;

import com.baidu.location.BDLocation;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.Location;
import com.tencent.mapsdk.raster.model.LatLng;

public class MapUtil {
    private static Logger logger = LoggerFactory.getLogger(MapUtil.class);

    public static String googleMapsPackage = "com.google.android.apps.maps";
    public static String amapPackage = "com.autonavi.minimap";

    public static Location convertBaiduLocation(BDLocation bdLocation) {
        return new Location((float) bdLocation.getLatitude(), (float) bdLocation.getLongitude());
    }

    public static com.tencent.lbssearch.object.Location toLbsLocation(LatLng latLng) {
        return new com.tencent.lbssearch.object.Location().lat((float) latLng.getLatitude()).lng(
                (float) latLng.getLongitude());
    }

    public static LatLng toLatLng(Location location) {
        // Null in gives null out, unlike the Baidu and LatLng converters, which dereference their
        // argument.
        return location == null ? null : new LatLng(location.lat, location.lng);
    }

    public static LatLng lbsToLatLng(com.tencent.lbssearch.object.Location location) {
        return location == null ? null : new LatLng(location.lat, location.lng);
    }

    public static LatLng parseLatLng(String lat, String lng) {
        LatLng latLng = null;
        if (!StringUtils.isEmpty(lat, lng)) {
            // Double.valueOf throws NumberFormatException for text that is not a number, and
            // nothing here catches it.
            latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        }

        return latLng;
    }

    public static boolean isSameLbsLocation(com.tencent.lbssearch.object.Location location1, com.tencent.lbssearch.object.Location location2) {
        // This is an exact == comparison, so any difference, however small, counts as a different
        // location.
        return location1.lat == location2.lat && location1.lng == location2.lng;
    }

    public static boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1.getLatitude() == latLng2.getLatitude() && latLng1.getLongitude() == latLng2.getLongitude();
    }

    public static com.tencent.lbssearch.object.Location toLbsLocationCopy(LatLng latLng) {
        // Builds the same value as toLbsLocation.
        return new com.tencent.lbssearch.object.Location().lat((float) latLng.getLatitude()).lng((float) latLng.getLongitude());
    }
}
