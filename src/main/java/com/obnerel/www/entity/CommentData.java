package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * One comment of a nearby listing (NearbyHousebook "_comment"). Comments posted on the device are
 * built locally with the same fields. All fields are bound to JSON keys of the same name.
 */
public class CommentData implements Serializable {

    /**
     * Id the delete request sends back to the server.
     */
    private String key_id;
    /**
     * Separate from key_id: deletion sends key_id, so the two are not interchangeable.
     */
    private String id;
    private String loushu_id;
    /**
     * Author's id; callers compare it with the logged-in user to offer deletion.
     */
    private String user_id;
    /**
     * Numeric, 0 for a top-level comment; a local reply stores the replied-to user's id here.
     */
    private int reply_id;
    private String content;
    /**
     * Kept as the text the server sends; nothing here parses it.
     */
    private String addTime;
    /**
     * Author; may be null when the server leaves it out.
     */
    private User _user;
    /**
     * User replied to, or null for a top-level comment.
     */
    private User _user_reply;

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getLoushu_id() {
        return loushu_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public User get_user() {
        return _user;
    }

    public User get_user_reply() {
        return _user_reply;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public void setLoushu_id(String loushu_id) {
        this.loushu_id = loushu_id;
    }

    /**
     * reply_id has no getter, so once set it is read only through serialization and toString.
     */
    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void set_user(User _user) {
        this._user = _user;
    }

    public void set_user_reply(User _user_reply) {
        this._user_reply = _user_reply;
    }

    /**
     * Prints both nested users through User's toString; either may show as null.
     */
    @Override
    public String toString() {
        return "CommentData{" +
                "key_id='" + key_id + '\'' +
                ", id='" + id + '\'' +
                ", loushu_id='" + loushu_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", reply_id=" + reply_id +
                ", content='" + content + '\'' +
                ", addTime='" + addTime + '\'' +
                ", _user=" + _user +
                ", _user_reply=" + _user_reply +
                '}';
    }
}
