/*
 * Carries an API reply's status string and a list of friend records, with plain accessors. It does
 * not extend ApiDTO, so it offers no isSuccess or isError check and has no code field.
 */
package com.obnerel.www.dto;

import com.obnerel.www.entity.FriendsData;

import java.io.Serializable;
import java.util.List;

public class FriendDataDTO implements Serializable{
    private String status;
    private List<FriendsData> data;

    public List<FriendsData> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<FriendsData> data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FriendDataDTO{" +
                "status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
