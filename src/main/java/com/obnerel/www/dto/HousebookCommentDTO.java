package com.obnerel.www.dto;

import com.obnerel.www.entity.HousebookComments;

import java.util.List;

/**
 * Answer of house/comments: the comments of one house book under "data", with the status and code
 * inherited from ApiDTO. data is null when the key is missing.
 */
public class HousebookCommentDTO extends ApiDTO {

    /**
     * null when "data" is missing from the answer, and an empty list when "data" is an empty
     * array.
     */
    private List<HousebookComments> data;

    public List<HousebookComments> getData() {
        return data;
    }

    public void setData(List<HousebookComments> data) {
        this.data = data;
    }

    /**
     * Leaves out the inherited code and status.
     */
    @Override
    public String toString() {
        return "HousebookCommentDTO{" +
                "data=" + data +
                '}';
    }
}
