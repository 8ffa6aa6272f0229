package com.obnerel.www.entity;

/**
 * One suggestion of the map keyword search (KeywordDTO.data): the place's title, shown in the
 * drop-down, and its coordinates, to which the map moves when it is picked.
 */
public class KeywordData {

    /**
     * Only the title is shown in the drop-down; the location is used once it is picked.
     */
    private String title;
    /**
     * JSON object {"lat": ..., "lng": ...}; the map search SDK's Location type, which callers hand
     * to MapUtil.lbsToLatLng.
     */
    private com.tencent.lbssearch.object.Location location;

    /**
     * Stays null when the answer has no "location" key, since Gson leaves absent fields unset.
     */
    public com.tencent.lbssearch.object.Location getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setLocation(com.tencent.lbssearch.object.Location location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "KeywordData{" +
                "title='" + title + '\'' +
                ", location=" + location +
                '}';
    }
}
