/*
 * Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.CameraUpdate (served by no
 * registry): a camera move, made by CameraUpdateFactory and carried out by
 * TencentMap.animateCamera.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition getPosition() {
        return position;
    }
}
