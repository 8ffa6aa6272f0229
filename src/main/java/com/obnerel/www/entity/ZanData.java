/*
 * One entry of a ZanList, mapped by Gson from the JSON keys named in SerializedName. It carries a
 * plain user_id string alongside a nested User object read from the _user key.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZanData implements Serializable {

    @SerializedName("addTime")
    private String addTime;
    @SerializedName("key_id")
    private String keyId;
    @SerializedName("loushu_id")
    private String loushuId;
    /**
     * The nested User is built with its own key mappings, and because User equality looks only at
     * its id, entries can be matched by user through getUser().equals.
     */
    @SerializedName("_user")
    private User user;
    /**
     * Kept apart from the nested user, and nothing here keeps the two ids in step or checks that
     * they agree.
     */
    @SerializedName("user_id")
    private String userId;

    public String getAddTime() {
        return addTime;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getLoushuId() {
        return loushuId;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setLoushuId(String loushuId) {
        this.loushuId = loushuId;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
