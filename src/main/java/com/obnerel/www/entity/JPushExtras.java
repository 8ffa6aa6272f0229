/*
 * Holds the string fields of an extras payload that Gson maps from JSON: action, conversation,
 * reply and key ids, user details and display texts. Four fields carry @SerializedName: action
 * with its own name, and conversationId, keyId and replyId mapped from snake_case keys. Every
 * field is a String with a plain getter and setter, so any number, flag or URL is left for callers
 * to parse. toString prints only nine of the sixteen fields.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JPushExtras implements Serializable {

    /**
     * The annotation repeats the field's own name, which keeps the JSON key as "action" even if
     * the field is renamed.
     */
    @SerializedName("action")
    private String action;
    private String content;
    @SerializedName("conversation_id")
    private String conversationId;
    private String error_url;
    private String headimgurl;
    private String image;
    @SerializedName("key_id")
    private String keyId;
    private String msg;
    /**
     * niName and nickname are separate fields; nothing here fills one from the other.
     */
    private String niName;
    private String nickname;
    private String outline;
    @SerializedName("reply_id")
    private String replyId;   // 回复回复Id
    private String sort;
    private String system_push;     // 系统消息
    private String url;
    /**
     * Unannotated, unlike keyId and replyId, so the field name itself carries the underscore.
     */
    private String user_id;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getError_url() {
        return error_url;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getImage() {
        return image;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getMsg() {
        return msg;
    }

    public String getNiName() {
        return niName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOutline() {
        return outline;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getSort() {
        return sort;
    }

    public String getSystem_push() {
        return system_push;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSystem_push(String system_push) {
        this.system_push = system_push;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    @Override
    public String toString() {
        // Leaves out error_url, image, msg, niName, outline, sort and url, so a logged payload
        // does not show those values; content is printed in full.
        return "JPushExtras{" +
                "action='" + action + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", replyId='" + replyId + '\'' +
                ", keyId='" + keyId + '\'' +
                ", system_push='" + system_push + '\'' +
                ", content='" + content + '\'' +
                ", user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
