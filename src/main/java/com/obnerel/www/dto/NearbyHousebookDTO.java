/*
 * Holds a page of nearby housebook entries and its page record, inheriting status, code and the
 * isSuccess and isError checks from ApiDTO.
 */
package com.obnerel.www.dto;

import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.PageData;

import java.io.Serializable;
import java.util.List;

public class NearbyHousebookDTO extends ApiDTO implements Serializable {

    private List<NearbyHousebook> list;
    private PageData page;

    public List<NearbyHousebook> getList() {
        return list;
    }

    public PageData getPage() {
        return page;
    }

    public void setList(List<NearbyHousebook> list) {
        this.list = list;
    }

    public void setPage(PageData page) {
        this.page = page;
    }

    /**
     * Prints list and page only, leaving out the inherited status and code.
     */
    @Override
    public String toString() {
        return "NearbyHousebookDTO{" +
                "list=" + list +
                ", page=" + page +
                '}';
    }
}
