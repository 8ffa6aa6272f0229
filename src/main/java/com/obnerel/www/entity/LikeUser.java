/*
 * Holds a user reference that Gson maps from the keys headimgurl, user_id and nickname, plus an
 * unannotated id. The two constructors fill different subsets of the four fields.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LikeUser implements Serializable{

    @SerializedName("headimgurl")
    private String headImgUrl;
    @SerializedName("user_id")
    private String userId;
    /**
     * The field is spelled nikeName while the key is nickname; only the annotation links them.
     */
    @SerializedName("nickname")
    private String nikeName;
    private String id;

    /**
     * Sets only headImgUrl and userId, leaving id and nikeName null. There is no no-argument
     * constructor, so code that creates a LikeUser must use one of these two.
     */
    public LikeUser(String headImgUrl, String userId) {
        this.headImgUrl = headImgUrl;
        this.userId = userId;
    }

    /**
     * Sets headImgUrl, id and nikeName but not userId, so getUserId returns null until setUserId
     * is called.
     */
    public LikeUser(String headImgUrl, String id, String nikeName) {
        this.headImgUrl = headImgUrl;
        this.id = id;
        this.nikeName = nikeName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LikeUser{" +
                "headImgUrl='" + headImgUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
