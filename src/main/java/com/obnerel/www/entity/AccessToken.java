/*
 * Holds a token response whose access token and user id may come at the top level or inside a
 * nested data object. Gson maps the keys access_token and user_id onto camelCase fields. Both
 * levels keep their own copies of these keys, and nothing here copies one level into the other, so
 * a caller must read the level the server filled.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class AccessToken extends BaseEntity {

    /**
     * Nested payload; stays null when the response has no data object.
     */
    private TokenData data;

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private String userId;
    /**
     * No SerializedName here, so the JSON key is the field name itself, user_id_pwd.
     */
    private String user_id_pwd;

    public String getAccessToken() {
        return accessToken;
    }

    public TokenData getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
    }

    @Override
    public String toString() {
        return "UploadToken{" +
                "data=" + data +
                "accessToken=" + accessToken +
                "userId=" + userId +
                "}";
    }

    /**
     * Declared as an inner class, so creating one directly in code needs an enclosing AccessToken
     * instance.
     */
    public class TokenData extends BaseEntity {
        @SerializedName("access_token")
        private String accessToken;
        private String exists;
        @SerializedName("is_new")
        private String isNew;
        @SerializedName("user_id")
        private String userId;
        private String user_id_pwd;

        public String getAccessToken() {
            return accessToken;
        }

        public String getExists() {
            return exists;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getUserId() {
            return userId;
        }

        public String getUser_id_pwd() {
            return user_id_pwd;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExists(String exists) {
            this.exists = exists;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUser_id_pwd(String user_id_pwd) {
            this.user_id_pwd = user_id_pwd;
        }

        /**
         * Prints "***" in place of a present access token, so logging a TokenData never shows the
         * token value; user_id_pwd is left out.
         */
        @Override
        public String toString() {
            return "TokenData{" +
                    "accessToken='" + (accessToken == null ? null : "***") + '\'' +
                    ", userId='" + userId + '\'' +
                    ", exists='" + exists + '\'' +
                    ", isNew='" + isNew + '\'' +
                    '}';
        }
    }
}
