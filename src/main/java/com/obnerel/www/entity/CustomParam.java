/*
 * Carries the request fields key, user_id and data, with @SerializedName fixing each JSON key.
 * data is itself a String: following the sample above, a caller puts a JSON-encoded customer
 * object into it. That object therefore travels as a nested string rather than as a JSON object,
 * and the receiver must decode it a second time.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class CustomParam {
    /**
     * key : <API_KEY>
     * user_id : <USER_ID>
     */
    @SerializedName("key")
    private String key;

    @SerializedName("user_id")
    private String user_id;

    /**
     * key=<API_KEY>&user_id=<USER_ID>&data={"client_id":"","user_id":"","from_id":
     *             "","from_type":"","avatar":"","alias":"","demand_type":"","phone":"","remark":""}
     */
    @SerializedName("data")
    private String data;

    /*********************************************get()、set()********************************************/

    public String getKey() {
        return key;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getData() {
        return data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Labels user_id as uid in the output and prints key as it is stored.
        return "{" +
                "key='" + key + '\'' +
                ", uid='" + user_id + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
