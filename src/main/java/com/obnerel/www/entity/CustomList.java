/*
 * Wraps one page of customer records from a JSON response. The array under the key "list" becomes
 * customList, alongside a status string and a BasePage.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomList implements Serializable {
    /**
     * Status is kept as the raw string from the response, and nothing here checks it before
     * customList is read.
     */
    private String status;

    @SerializedName("list")
    private List<Custom> customList;

    private BasePage page;

    public String getStatus() {
        return status;
    }

    public List<Custom> getCustomList() {
        return customList;
    }

    public BasePage getPage() {
        return page;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCustomList(List<Custom> customList) {
        this.customList = customList;
    }

    public void setPage(BasePage page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "CustomList{" +
                "status='" + status + '\'' +
                ", customList=" + customList +
                ", page=" + page +
                '}';
    }
}
