/*
 * Carries one message record, mapped to and from JSON by Gson through the @SerializedName keys,
 * while a few fields carry no annotation and so match on their own field names under Gson's
 * default naming. Every member is a plain get/set pair except toString, which builds a one-line
 * debug string. Nothing is validated or derived, and a field missing from the input stays null, or
 * 0 for news.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageData implements Serializable {
    /**
     * Both key_id and id are kept; the class does not relate one to the other, so a caller must
     * use whichever one its data fills.
     */
    @SerializedName("key_id")
    private String key_id;
    @SerializedName("id")
    private String id;
    @SerializedName("loushu_id")
    private String loushu_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("reply_id")
    private String reply_id;
    @SerializedName("content")
    private String content;
    @SerializedName("sort")
    private String sort;
    @SerializedName("status")
    private String status;
    @SerializedName("created_at")
    private String created_at;
    private String toName;
    private String del_url;
    private String comment_url;
    /**
     * Filled from the "_user" key; when it is non-null, User must itself be Serializable or Java
     * serialization of this message throws NotSerializableException.
     */
    @SerializedName("_user")
    private User _user;
    @SerializedName("headimgurl")
    private String headimgurl;
    /**
     * An int, so a missing key leaves 0; unlike the String fields it cannot show that the value
     * was absent.
     */
    @SerializedName("news")
    private int news;
    @SerializedName("type")
    private String type;
    /**
     * Also unannotated, and separate from created_at; setting one never changes the other.
     */
    private String addTime;
    /**
     * 留言的对方（id、昵称、头像）；系统消息由 MessageUtil.setAdminInfo 填为楼书小助手
     */
    private ReplyInfo replyInfo;
    /**
     * 对方是否已是好友："1" 是，"0" 否
     */
    private String isFriend;

    public String getAddTime() {
        return addTime;
    }

    public String getComment_url() {
        return comment_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDel_url() {
        return del_url;
    }


    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getId() {
        return id;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getLoushu_id() {
        return loushu_id;
    }

    public int getNews() {
        return news;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getToName() {
        return toName;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public User get_user() {
        return _user;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDel_url(String del_url) {
        this.del_url = del_url;
    }


    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public void setLoushu_id(String loushu_id) {
        this.loushu_id = loushu_id;
    }

    public void setNews(int news) {
        this.news = news;
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The parameter is named user, but it writes the _user field that get_user returns.
     */
    public void set_user(User user) {
        _user = user;
    }

    @Override
    public String toString() {
        // replyInfo and isFriend are left out, so two messages that differ only there print the
        // same; _user is rendered through its own toString, or as null.
        return "MessageData{" +
                "key_id='" + key_id + '\'' +
                ", id='" + id + '\'' +
                ", loushu_id='" + loushu_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", reply_id='" + reply_id + '\'' +
                ", content='" + content + '\'' +
                ", sort='" + sort + '\'' +
                ", status='" + status + '\'' +
                ", toName='" + toName + '\'' +
                ", del_url='" + del_url + '\'' +
                ", comment_url='" + comment_url + '\'' +
                ", _user=" + _user +
                ", headimgurl='" + headimgurl + '\'' +
                ", news=" + news +
                ", type='" + type + '\'' +
                ", addTime='" + addTime + '\'' +
                ", created_at='" + created_at + '\'' +
                '}';
    }
}
