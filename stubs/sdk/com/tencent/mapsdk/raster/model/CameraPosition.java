/*
 * Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.CameraPosition (served by no
 * registry): where the map looks (its centre) and how close (its zoom level, larger is closer).
 */
package com.tencent.mapsdk.raster.model;

public class CameraPosition {

    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The centre of the map */
    public LatLng getTarget() {
        return target;
    }

    /** The zoom level; NaN when the position was built without one (the map keeps its own) */
    public float getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }

    public static class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
