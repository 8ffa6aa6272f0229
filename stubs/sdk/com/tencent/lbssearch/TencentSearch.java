/*
 * Stand-in for the Tencent location-search SDK's com.tencent.lbssearch.TencentSearch (served by no
 * registry). No search server is reached: geo2address answers on the main thread from the point it
 * was given and these Java system properties (the device's configured location, as read by the
 * location stand-in too):
 *   location.latitude, location.longitude  the configured point
 *   location.address                       its address
 *   location.city                          the city, given for every point
 * A point within about 50 m of the configured one gets location.address; any other point (or any
 * point when the address or the point is not configured) gets its coordinates as the address,
 * "latitude,longitude" with six decimals. A request without a point fails (status 400).
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import org.apache.http.Header;

import java.util.Locale;

public class TencentSearch {

    private static final int STATUS_OK = 200;
    private static final int STATUS_BAD_REQUEST = 400;
    private static final double SAME_POINT_DEGREES = 0.0005;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        if (listener == null) {
            return;
        }
        final Location location = param != null ? param.getLocation() : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (location == null) {
                    listener.onFailure(STATUS_BAD_REQUEST, new Header[0], "no location given",
                            new IllegalArgumentException("Geo2AddressParam has no location"));
                } else {
                    listener.onSuccess(STATUS_OK, new Header[0], answer(location));
                }
            }
        });
    }

    private static Geo2AddressResultObject answer(Location location) {
        String city = property("location.city");
        String address = property("location.address");
        if (address == null || !isConfiguredPoint(location)) {
            address = String.format(Locale.US, "%.6f,%.6f", location.lat, location.lng);
        }

        Geo2AddressResultObject.ReverseAddressResult result = new Geo2AddressResultObject.ReverseAddressResult();
        result.address = address;
        result.ad_info = new Geo2AddressResultObject.AdInfo();
        result.ad_info.city = city != null ? city : "";
        result.address_component = new Geo2AddressResultObject.AddressComponent();
        result.address_component.city = result.ad_info.city;

        Geo2AddressResultObject object = new Geo2AddressResultObject();
        object.result = result;
        return object;
    }

    private static boolean isConfiguredPoint(Location location) {
        try {
            String latitude = property("location.latitude");
            String longitude = property("location.longitude");
            if (latitude == null || longitude == null) {
                return false;
            }
            return Math.abs(Double.parseDouble(latitude) - location.lat) <= SAME_POINT_DEGREES
                    && Math.abs(Double.parseDouble(longitude) - location.lng) <= SAME_POINT_DEGREES;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String property(String name) {
        String value = System.getProperty(name);
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }
}
