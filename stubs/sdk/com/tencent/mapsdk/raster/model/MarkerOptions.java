/*
 * Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.MarkerOptions (served by no
 * registry): what TencentMap.addMarker puts on the map.
 */
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The image, or null for the map's own default pin */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
