/*
 * Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.Marker (served by no
 * registry): a marker placed on the map by TencentMap.addMarker.
 */
package com.tencent.mapsdk.raster.model;

public class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    /** A marker made from the options as they are now */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
