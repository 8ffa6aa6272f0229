/*
 * Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.TencentMap (served by no
 * registry): the map of a MapView. No map tiles are fetched: the map keeps its camera (centre and
 * zoom level) and its markers, and draws a plain grid (one cell per 256-pixel tile of the Web
 * Mercator projection) with the markers' images on it. Camera moves take effect at once; the
 * camera listener hears of each move on the main thread afterwards (onCameraChange, then
 * onCameraChangeFinish), unless the map was destroyed or MapView.stopAnimation came first.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public interface OnMapCameraChangeListener {

        /** The camera is moving (or has just been moved) */
        void onCameraChange(CameraPosition position);

        /** The camera has come to rest at the position */
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnScreenShotListener {

        /** A new bitmap of the map, the receiver's to keep or recycle */
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMapLoadedListener {

        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 22f;
    private static final float INITIAL_ZOOM = 10f;
    private static final int TILE_SIZE = 256;
    private static final int SCREENSHOT_FALLBACK_SIZE = 256;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng target;
    private float zoom = INITIAL_ZOOM;
    private OnMapCameraChangeListener cameraListener;
    private boolean destroyed;

    TencentMap(MapView view) {
        this.view = view;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    /**
     * The map has nothing to load, so a listener is called at once (on the main thread); null
     * does nothing.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener == null || destroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    /**
     * Places a marker at the options' position with the options' image (a red pin without one).
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        if (!destroyed && marker.getPosition() != null) {
            markers.add(marker);
            view.invalidate();
        }
        return marker;
    }

    /** Removes every marker */
    public void clearAllOverlays() {
        markers.clear();
        view.invalidate();
    }

    /** Centres the map on the point, keeping the zoom level */
    public void animateTo(LatLng point) {
        moveTo(point, zoom);
    }

    /** Moves the camera as the update says */
    public void animateCamera(CameraUpdate update) {
        CameraPosition position = update.getPosition();
        if (position == null) {
            return;
        }
        LatLng newTarget = position.getTarget() != null ? position.getTarget() : target;
        float newZoom = Float.isNaN(position.getZoom()) ? zoom : position.getZoom();
        moveTo(newTarget, newZoom);
    }

    /** The zoom level, rounded down */
    public int getZoomLevel() {
        return (int) zoom;
    }

    /**
     * Draws the map into a new bitmap the size of the view (256 x 256 before it is laid out) and
     * hands it to the listener on the main thread.
     */
    public void getScreenShot(final OnScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                int width = view.getWidth() > 0 ? view.getWidth() : SCREENSHOT_FALLBACK_SIZE;
                int height = view.getHeight() > 0 ? view.getHeight() : SCREENSHOT_FALLBACK_SIZE;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                draw(new Canvas(bitmap), width, height);
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // ---- used by MapView ----

    void destroy() {
        destroyed = true;
        markers.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    boolean isDestroyed() {
        return destroyed;
    }

    void stopAnimation() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Shifts the centre by the given pixels (a drag); no effect before the camera has a centre */
    boolean panBy(float dx, float dy) {
        if (target == null || destroyed) {
            return false;
        }
        double world = worldSize(zoom);
        double x = lngToX(target.getLongitude(), world) + dx;
        double y = Math.max(0, Math.min(world, latToY(target.getLatitude(), world) + dy));
        x = ((x % world) + world) % world;
        target = new LatLng(yToLat(y, world), xToLng(x, world));
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(currentPosition());
        }
        return true;
    }

    /** Tells the listener the camera came to rest after a drag */
    void finishPan() {
        if (cameraListener != null && target != null && !destroyed) {
            cameraListener.onCameraChangeFinish(currentPosition());
        }
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (target == null) {
            return;
        }
        double world = worldSize(zoom);
        double centreX = lngToX(target.getLongitude(), world);
        double centreY = latToY(target.getLatitude(), world);
        double left = centreX - width / 2.0;
        double top = centreY - height / 2.0;

        paint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
        paint.setStrokeWidth(1f);
        for (double x = Math.ceil(left / TILE_SIZE) * TILE_SIZE; x <= left + width; x += TILE_SIZE) {
            canvas.drawLine((float) (x - left), 0, (float) (x - left), height, paint);
        }
        for (double y = Math.ceil(top / TILE_SIZE) * TILE_SIZE; y <= top + height; y += TILE_SIZE) {
            canvas.drawLine(0, (float) (y - top), width, (float) (y - top), paint);
        }

        for (Marker marker : markers) {
            float px = (float) (lngToX(marker.getPosition().getLongitude(), world) - left);
            float py = (float) (latToY(marker.getPosition().getLatitude(), world) - top);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null && !icon.isRecycled()) {
                // the image stands on the point: centred across, its bottom edge on it
                canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(px, py, 8f, paint);
            }
        }
    }

    // ---- camera ----

    private void moveTo(LatLng newTarget, float newZoom) {
        if (destroyed) {
            return;
        }
        target = newTarget;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.invalidate();
        final CameraPosition position = currentPosition();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapCameraChangeListener listener = cameraListener;
                if (listener != null && !destroyed) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    private CameraPosition currentPosition() {
        return new CameraPosition(target, zoom);
    }

    // ---- Web Mercator: x and y in pixels of a world 256 * 2^zoom pixels wide ----

    private static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double lngToX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    private static double latToY(double lat, double world) {
        double sin = Math.sin(Math.toRadians(lat));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double xToLng(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double yToLat(double y, double world) {
        double n = Math.PI - 2 * Math.PI * y / world;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
