/*
 * Holds a group's profile on top of BaseMsg: id, name, login code, creation time, identity state,
 * invite code and three image fields. Every field is a String, including the time and the
 * identity, so callers parse or compare them as text. The field names keep their underscore form,
 * and the accessors only store and return values without checks.
 */
package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * 描述：获取集团信息
 */
public class GroupInfo extends BaseMsg implements Serializable {
    private String filiale_id;//集团ID
    private String filiale_name;//集团名称
    private String filiale_login;//编码
    /**
     * Stored as the raw string from the source, with no date parsing here.
     */
    private String addtime;//创建时间
    /**
     * A string compared as text, and no allowed values are enumerated in this class.
     */
    private String identity;//身份状态
    private String code;//邀请码
    private String welcome_img;//欢迎图
    private String logo_img;//logo
    /**
     * Held as a plain string, and nothing in this class refreshes it.
     */
    private String user_background;//用户每日更新的背景图

    /*****************************************get()、set()********************************************/

    public String getAddtime() {
        return addtime;
    }

    public String getCode() {
        return code;
    }

    public String getFiliale_id() {
        return filiale_id;
    }

    public String getFiliale_login() {
        return filiale_login;
    }

    public String getFiliale_name() {
        return filiale_name;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getUser_background() {
        return user_background;
    }

    public String getWelcome_img() {
        return welcome_img;
    }

    /**
     * Setters accept any string, including null, and store it unchanged.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFiliale_id(String filiale_id) {
        this.filiale_id = filiale_id;
    }

    public void setFiliale_login(String filiale_login) {
        this.filiale_login = filiale_login;
    }

    public void setFiliale_name(String filiale_name) {
        this.filiale_name = filiale_name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public void setUser_background(String user_background) {
        this.user_background = user_background;
    }

    public void setWelcome_img(String welcome_img) {
        this.welcome_img = welcome_img;
    }

    @Override
    public String toString() {
        // Prints only the fields declared in this class, not those inherited from BaseMsg.
        return "GroupInfo{" +
                "filiale_id='" + filiale_id + '\'' +
                ", filiale_name='" + filiale_name + '\'' +
                ", filiale_login='" + filiale_login + '\'' +
                ", addtime='" + addtime + '\'' +
                ", identity='" + identity + '\'' +
                ", code='" + code + '\'' +
                ", welcome_img='" + welcome_img + '\'' +
                ", logo_img='" + logo_img + '\'' +
                ", user_background='" + user_background + '\'' +
                '}';
    }
}
