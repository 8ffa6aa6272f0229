/*
 * Wraps one page of follow entries in the same shape as CustomList. The JSON array under "list"
 * fills followList, alongside a status string and a BasePage.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FollowList implements Serializable {
    /**
     * Kept as the raw string. Nothing here checks it before followList is read, and followList
     * stays null if the response has no list key.
     */
    private String status;

    @SerializedName("list")
    private List<Follow> followList;

    private BasePage page;

    /*********************************************get()、set()********************************************/
    public String getStatus() {
        return status;
    }

    public List<Follow> getFollowList() {
        return followList;
    }

    public BasePage getPage() {
        return page;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFollowList(List<Follow> followList) {
        this.followList = followList;
    }

    public void setPage(BasePage page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "FollowList{" +
                "status='" + status + '\'' +
                ", followList=" + followList +
                ", page=" + page +
                '}';
    }
}
