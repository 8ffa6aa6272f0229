package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a house book (Book.data). Pages come from the book-type and page-type templates,
 * are kept as JSON in the books table and are sent with the book; every field is bound to the
 * JSON key of the same name.
 */
public class Page implements Serializable {

    /**
     * Unique id, replaced by a new UUID whenever a page is made from a template.
     */
    private String pageId;
    /**
     * Kind of page: "type_from_page" for a layout page with text and photo elements, "user_info"
     * for the agent's card, "map" for the end page with the location.
     */
    private String pageType;
    /**
     * One-based position as numeric text ("1", "2", ...); callers parse it.
     */
    private String pageNumber;
    /**
     * Numeric text naming the page layout.
     */
    private String typeNumber;
    /**
     * Coordinates and address text, set on the end page when the map location changes.
     */
    private String latitude;
    /**
     * Text like latitude, not a number; parse it before use, for both the map and the address.
     */
    private String longitude;
    private String address;
    /**
     * Text and photo elements of a layout page; callers iterate it without a null check.
     */
    private List<Element> elements;

    public String getAddress() {
        return address;
    }

    /**
     * Returns the field itself, not a copy, so changes to the list change this page.
     */
    public List<Element> getElements() {
        return elements;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Called with a new UUID whenever a page is made from a template, which keeps page ids from
     * repeating.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * PageInfo keeps its own copy of this number, so renumbering after an insert or delete must
     * update both.
     */
    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setTypeNumber(String typeNumber) {
        this.typeNumber = typeNumber;
    }

    /**
     * Lists the elements through Element's own toString.
     */
    @Override
    public String toString() {
        return "Page{" +
                "pageId='" + pageId + '\'' +
                ", pageType='" + pageType + '\'' +
                ", pageNumber='" + pageNumber + '\'' +
                ", typeNumber='" + typeNumber + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", address='" + address + '\'' +
                ", elements=" + elements +
                '}';
    }
}
