/*
 * Holds a one-based page cursor, starting at page 1 with 20 items per page, and derives the page
 * count from a total item count. next, prev and reset move the cursor and return the new page. Set
 * per before setTotalResult, which computes totalPage from the current per.
 */
package com.obnerel.www.bean;

/**
 * 分页
 */
public class PageMeta {
    
    private int page = 1;             //页
    private int per = 20;             //每页条数
    private int totalPage;            //总页数
    private int totalResult;          //总条数

    public PageMeta() {
        
    }
    
    public PageMeta(int page, int per) {
        this.page = page;
        this.per = per;
    }

    //next
    public int next() {
        page++;
        return page;
    }
    //prev
    public int prev() {
        // Clamped at 1, so prev on page 1 stays on page 1; next has no matching upper bound
        // against totalPage.
        page--;
        if (page < 1) {
            page = 1;
        }
        return page;
    }
    //reset
    public int reset() {
        page = 1;
        return page;
    }
    
    
    //-------------------------------------------------getter/setter--------------------------------

    public int getPage() {
        return page;
    }

    public int getPer() {
        return per;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPer(int per) {
        this.per = per;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
        // 不足一页的剩余条数也算一页
        setTotalPage((totalResult + per - 1) / per);
    }
}
