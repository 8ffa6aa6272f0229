/*
 * Pairs an int count, which reads 0 when absent, with the User taken from the "_user" key,
 * alongside whatever BaseMsg declares; toString prints just these two fields.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class NearNewMessage extends BaseMsg {
    private int count;
    @SerializedName("_user")
    private User user;

    public int getCount() {
        return count;
    }

    public User getUser() {
        return user;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "NearNewMessage{" +
                "count=" + count +
                ", user=" + user +
                '}';
    }
}
