package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One broker found by a user search or offered as a recommendation. Serializable, because it is
 * passed to FriendsDetailActivity as the "friend" extra.
 */
public class RecommedInfo implements Serializable {

    /**
     * The annotation binds the JSON key "user_id"; the field can be renamed, but the annotation
     * must keep that key.
     */
    @SerializedName("user_id")
    private String userId;
    /**
     * Bound to "nickname" and has no setter, so only Gson fills it.
     */
    @SerializedName("nickname")
    private String nickName;
    /**
     * Avatar URL read by CustomDetailActivity for a user who is not yet a customer; _headimgurl is
     * not read there.
     */
    private String headimgurl;
    /**
     * Bound to its own JSON key "_headimgurl", separate from headimgurl; neither is derived from
     * the other here.
     */
    private String _headimgurl;
    /**
     * "1" for male, "2" for female; anything else shows no sex icon.
     */
    private String sex;
    private String area;
    private String work_age;
    /**
     * Shown as sent on the customer detail page; nothing here formats or checks it.
     */
    private String phone;
    private String type;
    private String addTime;

    public String getAddTime() {
        return addTime;
    }

    public String getArea() {
        return area;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getWork_age() {
        return work_age;
    }

    public String get_headimgurl() {
        return _headimgurl;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RecommedInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", _headimgurl='" + _headimgurl + '\'' +
                ", sex='" + sex + '\'' +
                ", area='" + area + '\'' +
                ", work_age='" + work_age + '\'' +
                ", phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", addTime='" + addTime + '\'' +
                '}';
    }
}
