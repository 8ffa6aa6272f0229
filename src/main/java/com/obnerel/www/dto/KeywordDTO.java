/*
 * Holds a keyword reply. Only count and data have accessors, while message, requestId and an int
 * status are fields with no getter or setter. toString prints only data.
 */
package com.obnerel.www.dto;

import com.obnerel.www.entity.KeywordData;

import java.util.List;

public class KeywordDTO {

    private int count;
    private List<KeywordData> data;
    private String message;
    private String requestId;
    private int status;

    public int getCount() {
        return count;
    }

    public List<KeywordData> getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<KeywordData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "KeywordDTO{" +
                "data=" + data +
                '}';
    }
}
