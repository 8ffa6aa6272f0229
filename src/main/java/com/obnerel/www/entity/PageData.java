package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * Paging part of a list answer ("page"). Numbers, unlike BasePage's strings: callers load the next
 * page while next is greater than page, and a missing key reads as 0.
 */
public class PageData implements Serializable {

    /**
     * Current page number.
     */
    private int page;
    /**
     * Number of the following page.
     */
    private int next;
    /**
     * Entries per page.
     */
    private int pagesize;

    /**
     * Example: page 2 with next 3 means another page follows; page 3 with next 3, or next missing
     * (0), means the last page.
     */
    public int getNext() {
        return next;
    }

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "PageData{" +
                "page=" + page +
                ", next=" + next +
                ", pagesize=" + pagesize +
                '}';
    }
}
