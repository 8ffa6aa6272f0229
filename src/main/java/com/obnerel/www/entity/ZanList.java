/*
 * Paged response built on BaseMsg: one page of ZanData entries read from the _list key, plus a
 * PageData that describes the paging.
 */
package com.obnerel.www.entity;

import java.util.List;

public class ZanList extends BaseMsg {

    private List<ZanData> _list;
    private PageData page;

    public List<ZanData> getList() {
        return _list;
    }

    public PageData getPage() {
        return page;
    }

    public void setList(List<ZanData> list) {
        _list = list;
    }

    public void setPage(PageData page) {
        this.page = page;
    }

    @Override
    public String toString() {
        // ZanData defines no toString, so each entry prints in Object's default class-and-hash
        // form.
        return "ZanList{" +
                "list=" + _list +
                ", page=" + page +
                '}';
    }
}
