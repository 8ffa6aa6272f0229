package com.obnerel.www.entity;

/**
 * Answer of house/details. status is "success" or "error"; data holds the counters and is null
 * when the key is missing.
 */
public class BookDetailsData {

    /**
     * Compared with "success" or "error", not with BaseEntity's "1"/"0".
     */
    private String status;
    /**
     * Check for null before reading the counters.
     */
    private BookDetails data;

    public BookDetails getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(BookDetails data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BookDetailsData{" +
                "status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
