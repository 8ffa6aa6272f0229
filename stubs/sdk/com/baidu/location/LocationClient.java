/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (served by no registry).
 * No satellite or network is asked: each start() delivers ONE fix, on the main thread, to the
 * registered listeners, made from Java system properties:
 *   location.latitude, location.longitude  degrees (both needed for a fix)
 *   location.address, location.city        the fix's address and city (optional)
 *   location.radius                        accuracy in metres (optional)
 * When the coordinates are unset or unreadable the delivered BDLocation has type
 * BDLocation.TypeCriteriaException and no coordinates.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliverFix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    /**
     * The context is ignored; every fix comes only from the system properties.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /**
     * Starts locating: one fix follows on the main thread. Starting a started client does nothing;
     * after stop() a new start() gives a new fix.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliverFix);
    }

    /**
     * Stops locating; a fix not yet delivered is dropped.
     */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliverFix);
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        location.setCoorType(option.getCoorType());
        Double latitude = readNumber("location.latitude", 90);
        Double longitude = readNumber("location.longitude", 180);
        if (latitude == null || longitude == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddrStr(emptyToNull(System.getProperty("location.address")));
        location.setCity(emptyToNull(System.getProperty("location.city")));
        Double radius = readNumber("location.radius", Float.MAX_VALUE);
        location.setRadius(radius != null && radius >= 0 ? radius.floatValue() : 0f);
        return location;
    }

    /**
     * The property as a number within [-limit, limit], or null when unset or unreadable
     */
    private static Double readNumber(String name, double limit) {
        String text = System.getProperty(name);
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            double value = Double.parseDouble(text.trim());
            if (Double.isNaN(value) || Math.abs(value) > limit) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String emptyToNull(String text) {
        return text == null || text.trim().length() == 0 ? null : text.trim();
    }
}
