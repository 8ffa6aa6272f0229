/*
 * Carries the fields of an add-friend request, each mapped by @SerializedName to a JSON key of the
 * same name. The setters store values unchanged, so null strings are sent as given.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：添加好友参数
 */
public class FriendsParam implements Serializable {
    @SerializedName("describe")
    private String describe;

    /**
     * to is an int, so it is written to JSON as a number and is 0 when never set. FriendsData
     * keeps its to as a String.
     */
    @SerializedName("to")
    private int to;

    @SerializedName("remark")
    private String remark;

    @SerializedName("phone")
    private String phone;

    /*******************************************get()、set()*******************************************/
    public String getDescribe() {
        return describe;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public int getTo() {
        return to;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTo(int to) {
        this.to = to;
    }

    @Override
    public String toString() {
        // Prints to without quotes because it is a number.
        return "FriendsParam{" +
                "describe='" + describe + '\'' +
                ", to=" + to +
                ", remark='" + remark + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
