/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (served by no
 * registry): how a LocationClient locates. The stand-in only keeps the values; its fix is reported
 * as a GPS fix when GPS is on, a network fix otherwise.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private String coorType;
    private int scanSpan;
    private String addrType;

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
        this.scanSpan = scanSpan;
    }

    /**
     * "all" asks for the address with the fix.
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    boolean isOpenGps() {
        return openGps;
    }

    String getCoorType() {
        return coorType;
    }
}
