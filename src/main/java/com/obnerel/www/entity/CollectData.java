package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One collected house book. The keep list of the old API nests the listing under "_loushu"; the
 * newer collection list gives the book's name, image, owner and time directly. Either part may be
 * null, depending on which endpoint filled the object.
 */
public class CollectData implements Serializable {

    /**
     * The collected listing (old API, key "_loushu").
     */
    private HouseSourceData _loushu;
    @SerializedName("user_id")
    private String userId;
    /**
     * Owner of the collected book.
     */
    @SerializedName("user_info")
    private User userInfo;
    private String name;
    private String image;
    /**
     * The raw server time. showTime holds its display form.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Display text of createdAt, set locally the first time the item is shown; the server does not
     * send it.
     */
    private String showTime;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Null until set locally; callers derive it from createdAt the first time.
     */
    public String getShowTime() {
        return showTime;
    }

    public String getUserId() {
        return userId;
    }

    public User getUserInfo() {
        return userInfo;
    }

    /**
     * Null when the newer collection list filled the object. name, image and createdAt are null
     * for the old keep list.
     */
    public HouseSourceData get_loushu() {
        return _loushu;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "CollectData{" +
                "_loushu=" + _loushu +
                ", userId='" + userId + '\'' +
                ", userInfo=" + userInfo +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", showTime='" + showTime + '\'' +
                '}';
    }
}
