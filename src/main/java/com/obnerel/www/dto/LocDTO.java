package com.obnerel.www.dto;

import com.obnerel.www.entity.LocData;

import java.util.List;

/**
 * One page of the nearby POI search. Like KeywordDTO, and unlike ApiDTO, status is an int: a
 * result counts only with status 0 and the message "query ok". count is the total number of
 * results over all pages.
 */
public class LocDTO {

    private int status;
    private String message;
    /**
     * Has no setter, so only deserialization fills it. The number of pages is count divided by
     * page size, rounded up: with 20 per page, a count of 45 means 3 pages.
     */
    private int count;
    private List<LocData> data;

    public int getCount() {
        return count;
    }

    public List<LocData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<LocData> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LocDTO{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", count=" + count +
                ", data=" + data +
                '}';
    }
}
