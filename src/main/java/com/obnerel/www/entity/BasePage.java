/*
 * Holds the paging details of a list response (count, page, next, limit, records, pagesize) as raw
 * strings. Callers must parse them to numbers and deal with null or non-numeric values before
 * doing any arithmetic.
 */
package com.obnerel.www.entity;

public class BasePage {
    private String count;
    private String page;
    /**
     * Kept as a string; nothing here decides whether another page exists, so callers interpret its
     * value themselves.
     */
    private String next;
    private String limit;
    private String records;
    private String pagesize;

    public String getCount() {
        return count;
    }

    public String getLimit() {
        return limit;
    }

    public String getNext() {
        return next;
    }

    public String getPage() {
        return page;
    }

    public String getPagesize() {
        return pagesize;
    }

    public String getRecords() {
        return records;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setRecords(String records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "BasePage{" +
                "count='" + count + '\'' +
                ", page='" + page + '\'' +
                ", next='" + next + '\'' +
                ", limit='" + limit + '\'' +
                ", records='" + records + '\'' +
                ", pagesize='" + pagesize + '\'' +
                '}';
    }
}
