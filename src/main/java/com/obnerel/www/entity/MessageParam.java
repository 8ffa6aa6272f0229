/*
 * Holds the fields of an outgoing message request: content, houseId and replyId take the JSON
 * names content, house_id and reply_id, while conversation_id uses its own field name. Unlike
 * MessageData, it does not implement Serializable.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class MessageParam {
    @SerializedName("content")
    private String content;
    @SerializedName("house_id")
    private String houseId;
    /**
     * An int, so an unset reply id is 0, and Gson writes that 0 out instead of leaving the key
     * out.
     */
    @SerializedName("reply_id")
    private int replyId;
    private String conversation_id;

    public String getContent() {
        return content;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public String getHouseId() {
        return houseId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    @Override
    public String toString() {
        return "MessageParam{" +
                "content='" + content + '\'' +
                ", houseId='" + houseId + '\'' +
                ", replyId=" + replyId +
                ", conversation_id='" + conversation_id + '\'' +
                '}';
    }
}
