/*
 * Builds the parameters of a chats query, which Gson writes under the keys conversation_id,
 * lower_id and count_limit. The limit starts at 10, so a caller that never sets it sends 10.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class ChatsParam {


    @SerializedName("conversation_id")
    private String conversationId;
    @SerializedName("lower_id")
    private String lowerId;
    /**
     * Being an int, it is always written, while unset conversation or lower ids stay null and Gson
     * omits null fields by default.
     */
    @SerializedName("count_limit")
    private int countLimit = 10;

    public String getConversationId() {
        return conversationId;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public String getLowerId() {
        return lowerId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setLowerId(String lowerId) {
        this.lowerId = lowerId;
    }

    @Override
    public String toString() {
        return "ChatsParam{" +
                "conversationId='" + conversationId + '\'' +
                ", lowerId='" + lowerId + '\'' +
                ", countLimit=" + countLimit +
                '}';
    }
}
