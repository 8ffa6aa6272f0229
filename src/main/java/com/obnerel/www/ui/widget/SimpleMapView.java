/*
 * Shows a Tencent map, centres it on a point, drops a single marker there and hands a screenshot
 * of the result to a listener. The constructor inflates the layout, registers this view as the
 * camera listener and starts a 10-second timeout. A caller's moveCamera animates the camera, and
 * onCameraChangeFinish then places the marker and requests the screenshot. The listener receives
 * the bitmap, or null on an exception or on timeout. onRecycle tears the map down and cancels the
 * timeout.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvafen.library.ui.listener.Recyclable;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.util.RecycleUtil;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 自定义的地图View
 *
 */
public class SimpleMapView extends RelativeLayout implements Recyclable, TencentMap.OnMapCameraChangeListener {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private MapView mapView;
    private TencentMap tencentMap;
    /**
     * Set only when a screenshot bitmap reached a listener. The timeout reads it to decide whether
     * to report null.
     */
    private boolean screenShotDone = false;
    /**
     * Zoom level moveCamera always applies, together with the target.
     */
    private int zoomLevel = 17;

    public interface OnLoadFinishListener {
        void onLoadFinish(Bitmap bm);
    }

    private OnLoadFinishListener loadFinishListener;

    public SimpleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        setupPlaceholder();
        initMap();
        startTimeout();
    }

    private void initView() {
        inflate(getContext(), R.layout.simple_map_view, this);
        mapView = (MapView) findViewById(R.id.map_view);
    }

    private void setupPlaceholder() {
    }

    /**
     * The timeout is 10 * 1000 = 10000 ms.
     */
    private final int timeoutMillis = 10 * 1000;

    private void startTimeout() {
        // The countdown starts at construction, not at moveCamera. A listener attached later still
        // counts, because the task checks the field when it fires.
        Tasks.handler().postDelayed(timeoutTask, timeoutMillis);
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reports null as a failure. If the screenshot arrives after the timeout has fired,
            // the listener is called again with the bitmap.
            if (!screenShotDone && loadFinishListener != null)
                loadFinishListener.onLoadFinish(null);
        }
    };

    private void initMap() {
        tencentMap = mapView.getMap();
        tencentMap.setOnMapCameraChangeListener(this);
    }

    public void moveCamera(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(CameraPosition.builder()
                        .zoom(zoomLevel).target(latLng).build());
        tencentMap.animateCamera(cameraUpdate);
    }

    public void addMarker(LatLng latLng) {
        // Clears every overlay first, so at most one marker is on the map after each call.
        tencentMap.clearAllOverlays();
        MarkerOptions markerOptions = new MarkerOptions();
        // marker的bitmap
        BitmapDescriptor bitmap = new BitmapDescriptor(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker));
        markerOptions.position(latLng);
        markerOptions.icon(bitmap);
        tencentMap.addMarker(markerOptions);
    }

    public void getMapScreenShot() {
        try {
            // Any Throwable from the SDK call is turned into a null result for the listener
            // instead of propagating.
            tencentMap.getScreenShot(new TencentMap.OnScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    if (loadFinishListener != null) {
                        // screenShotDone changes only when a listener is present. Without one, the
                        // timeout task also has nothing to call.
                        screenShotDone = true;
                        loadFinishListener.onLoadFinish(bitmap);
                    }
                }
            });
        } catch (Throwable e) {
            logger.e("failed to getScreenShot from tencent map:", e);
            if (loadFinishListener != null) {
                loadFinishListener.onLoadFinish(null);
            }

        }
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Each completed camera move re-adds the marker and takes a new screenshot, so the listener
     * can be called once per move.
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        addMarker(cameraPosition.getTarget());
        getMapScreenShot();
    }

    @Override
    public void onRecycle() {
        // Detaches and destroys the map, then removes the pending timeout so it cannot call back
        // after recycling. Finally it drops the listener.
        if (mapView != null) {
            mapView.getMap().setOnMapLoadedListener(null);
            mapView.stopAnimation();
            mapView.onDestroyView();
            mapView.onDestroy();
        }
        Tasks.handler().removeCallbacks(timeoutTask);
        setOnLoadFinishListener(null);
        RecycleUtil.recycleView(this);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        this.loadFinishListener = listener;
    }
}
