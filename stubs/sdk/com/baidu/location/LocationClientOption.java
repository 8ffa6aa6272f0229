/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (served by no
 * registry): how a LocationClient locates. The stand-in keeps only what LocationClient reads: the
 * coordinate type, and whether GPS is on (the fix is then reported as a GPS fix, else as a network
 * fix).
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The coordinate system of the fixes, e.g. "gcj02". The stand-in converts nothing: the
     * configured coordinates are reported as they are.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Milliseconds between fixes; the stand-in delivers one fix per start whatever the span.
     */
    public void setScanSpan(int scanSpan) {
    }

    /**
     * "all" asks for the address with the fix; the stand-in's fix has the configured address (if
     * any) whatever the type.
     */
    public void setAddrType(String addrType) {
    }

    boolean isOpenGps() {
        return openGps;
    }

    String getCoorType() {
        return coorType;
    }
}
