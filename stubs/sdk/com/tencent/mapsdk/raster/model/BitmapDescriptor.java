/*
 * Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.BitmapDescriptor (served by
 * no registry): the image a marker is drawn with.
 */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
