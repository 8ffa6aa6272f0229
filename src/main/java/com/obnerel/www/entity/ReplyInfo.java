package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * The other user of a comment reply, friend record or message thread: id, nickname and avatar.
 * Serializable, since FriendsData and HousebookComments hold it.
 */
public class ReplyInfo implements Serializable {

    private String id;
    private String nickname;
    private String headimgurl;

    /**
     * No-argument constructor for Gson, which fills the fields from the JSON.
     */
    public ReplyInfo() {
    }

    /**
     * Used for a reply added locally; the avatar stays null.
     */
    public ReplyInfo(String nickname, String id) {
        // Nickname comes first, then id; both are String, so swapped arguments still compile.
        this.nickname = nickname;
        this.id = id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "ReplyInfo{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
