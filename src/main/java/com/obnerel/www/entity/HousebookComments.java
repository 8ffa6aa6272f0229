/*
 * Carries one comment entry that Gson maps from JSON, with a LikeUser in info and a ReplyInfo in
 * replyInfo. Five fields use snake_case keys through @SerializedName and the others have none.
 * equals is not overridden, so two entries with the same id are still distinct objects in
 * collections.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HousebookComments implements Serializable {

    @SerializedName("reply_info")
    private ReplyInfo replyInfo;
    /**
     * Not annotated, unlike its neighbours; LikeUser maps its own keys headimgurl, user_id and
     * nickname.
     */
    private LikeUser info;
    private String id;
    @SerializedName("house_id")
    private String houseId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Stored separately from replyInfo; nothing here keeps the two consistent.
     */
    @SerializedName("reply_id")
    private String replyId;
    private String content;
    /**
     * Set independently of createdAt; no conversion between them happens here.
     */
    private String ago;

    public String getAgo() {
        return ago;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getId() {
        return id;
    }

    public LikeUser getInfo() {
        return info;
    }

    public String getReplyId() {
        return replyId;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(LikeUser info) {
        this.info = info;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Nests the toString of replyInfo and info, so LikeUser's fields appear inline; a null
        // object prints as null.
        return "HousebookComments{" +
                "replyInfo=" + replyInfo +
                ", info=" + info +
                ", id='" + id + '\'' +
                ", houseId='" + houseId + '\'' +
                ", userId='" + userId + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", replyId='" + replyId + '\'' +
                ", content='" + content + '\'' +
                ", ago='" + ago + '\'' +
                '}';
    }
}
