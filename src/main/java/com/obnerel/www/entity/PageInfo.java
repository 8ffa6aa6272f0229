package com.obnerel.www.entity;

/**
 * Position of one house-book page, shared by the page view and the text and photo views on it.
 * Only the page number changes afterwards, when pages are inserted or deleted before this one.
 */
public class PageInfo {

    private String pageId;
    /**
     * Numeric text, one-based ("1", "2", ...); callers parse it with Integer.parseInt.
     */
    private String pageNumber;
    /**
     * Numeric text naming the page layout type; placeholder photos are looked up as
     * images/&lt;typeNumber&gt;_&lt;tag&gt; in the assets.
     */
    private String typeNumber;

    /**
     * Copies the id, number and type number of the given page; later changes to the page are not
     * seen here.
     */
    public PageInfo(Page page) {
        // Reads the page once; a null page throws NullPointerException here.
        this.pageId = page.getPageId();
        this.pageNumber = page.getPageNumber();
        this.typeNumber = page.getTypeNumber();
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    /**
     * Keep in step with Page.setPageNumber; e.g. deleting page 2 turns this page's "3" into "2" in
     * both.
     */
    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "pageId='" + pageId + '\'' +
                ", pageNumber='" + pageNumber + '\'' +
                ", typeNumber='" + typeNumber + '\'' +
                '}';
    }
}
