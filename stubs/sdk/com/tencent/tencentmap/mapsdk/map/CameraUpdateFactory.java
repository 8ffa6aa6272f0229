/*
 * Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory (served
 * by no registry): makes CameraUpdates.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * A move to the position's target and zoom (a missing target or zoom keeps the map's own)
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
