/*
 * Extends BaseMsg with a user id and a user_id_pwd string, read from the keys user_id and
 * user_id_pwd.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class LoginData extends BaseMsg{

    @SerializedName("user_id_pwd")
    private String user_id_pwd;
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
    }


    @Override
    public String toString() {
        // Prints both fields verbatim, user_id_pwd included, and does not call super.toString, so
        // nothing BaseMsg holds is printed.
        return "LoginData{" +
                "userId='" + userId + '\'' +
                ", user_id_pwd='" + user_id_pwd + '\'' +
                '}';
    }
}
