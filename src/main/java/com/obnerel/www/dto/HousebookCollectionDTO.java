/*
 * Holds a collection reply: a status, a page record, and two separate lists of CollectData named
 * data and list, each with its own getter and setter. Setting one list leaves the other untouched.
 */
package com.obnerel.www.dto;

import com.obnerel.www.entity.CollectData;
import com.obnerel.www.entity.PageData;

import java.io.Serializable;
import java.util.List;

public class HousebookCollectionDTO implements Serializable {

    private List<CollectData> data;


    private String status;

    public List<CollectData> getData() {
        return data;
    }

    public void setData(List<CollectData> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CollectData> getList() {
        return list;
    }

    public void setList(List<CollectData> list) {
        this.list = list;
    }

    public PageData getPage() {
        return page;
    }

    public void setPage(PageData page) {
        this.page = page;
    }

    /**
     * Declared after the accessors; the class still has just these four fields.
     */
    private PageData page;

    private List<CollectData> list;

}
