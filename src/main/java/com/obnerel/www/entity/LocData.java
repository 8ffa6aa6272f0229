package com.obnerel.www.entity;

/**
 * One place of the map's nearby search (LocDTO.data), listed under the map with its title and
 * address; picking it moves the map to its location.
 */
public class LocData {

    private String title;
    /**
     * Shown under the title in the list; null when the answer has no "address" key.
     */
    private String address;
    /**
     * JSON object {"lat": ..., "lng": ...}; the map search SDK's Location type, which callers hand
     * to MapUtil.lbsToLatLng.
     */
    private com.tencent.lbssearch.object.Location location;

    public String getAddress() {
        return address;
    }

    /**
     * Stays null when the answer has no "location" key, since Gson leaves absent fields unset.
     */
    public com.tencent.lbssearch.object.Location getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(com.tencent.lbssearch.object.Location location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "LocData{" +
                "title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", location=" + location +
                '}';
    }
}
