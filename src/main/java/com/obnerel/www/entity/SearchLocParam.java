package com.obnerel.www.entity;

/**
 * Request body of the nearby POI search: the map centre and the one-based result page.
 */
public class SearchLocParam {

    /**
     * Degrees as text, not numbers.
     */
    private String lat;
    private String lng;
    /**
     * One-based; a primitive, so it is sent as 0 when never set.
     */
    private int pageIndex;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        return "SearchLocParam{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", pageIndex=" + pageIndex +
                '}';
    }
}
