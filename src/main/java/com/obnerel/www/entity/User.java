/*
 * Models one account as Gson maps it from server JSON and as it is passed around through Java
 * serialization. Identity rests only on userId: equals and hashCode both compare it and handle
 * null, so two objects with the same id are equal whatever their other fields hold. Several fields
 * take a JSON key that differs from the field name, and the head image URL accepts three keys.
 * toString hides the password and access token, and the inner Level type holds the level details
 * that two fields refer to.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Kept out of toString output, which prints only *** or null for it.
     */
    @SerializedName("access_token")
    private String accessToken;

    /**
     * The only field that equals and hashCode look at, so set it before putting a User into a hash
     * set or map, because changing it afterwards changes the hash and the entry can no longer be
     * found.
     */
    @SerializedName("user_id")
    private String userId;

    private String account;
    private String agent_auth;
    @SerializedName("area")
    private String area;
    private String company;
    private GroupInfo groupInfo;
    //头像
    @SerializedName(alternate = {"_headimgurl", "headimgurl"}, value = "headImgUrl")
    private String headImgUrl;
    /**
     * Plain int, so it stays 0 when the JSON has no is_agent key.
     */
    private int is_agent;
    private int jifen;
    private String jifen_alert;
    private String jifen_alert_week_jifen;
    private String jifen_alert_week_order;
    private int jifen_day_jia;
    private int jifen_day_jian;
    /**
     * Shares the Level type with _level, but toString prints only _level, not this one.
     */
    private Level jifen_level;
    private String jifen_level_alert;
    private String level;
    private String money;
    /**
     * Filled from the JSON key nickname even though the field name differs.
     */
    @SerializedName("nickname")
    private String nikeName;

    private String next_level;
    private String next_ratio;
    private String openid;
    /**
     * Stored as given; toString prints *** in its place once it is set.
     */
    private String password;
    @SerializedName("phone")
    private String phone;
    private String qr_code_shop;
    @SerializedName("region")
    private String region;
    @SerializedName("score")
    private String score;
    @SerializedName("sex")
    private String sex;
    private String shop_url;
    private String store;

    private String user_id_pwd;

    @SerializedName("work_age")
    private String workAge;

    private Level _level;

    /**
     * Not tied to any SerializedName key and starts false, so apart from a JSON key of the same
     * name only the two setters below change it.
     */
    private boolean isWechatLogin = false;

    /**
     * Read from is_new, and because Gson builds User through the no-argument constructor, the
     * initializer runs and a missing key leaves it false.
     */
    @SerializedName("is_new")
    private boolean isNew = false;

    /**
     * Delegates with three nulls; Gson uses this constructor, so field initializers such as
     * isWechatLogin = false take effect.
     */
    public User() {
        this(null, null, null);
    }

    /**
     * Sets only the id, nickname and head image URL, and every other field keeps its default of
     * null, 0 or false.
     */
    public User(String userId, String nikeName, String headImgUrl) {
        this.userId = userId;
        this.nikeName = nikeName;
        this.headImgUrl = headImgUrl;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false, and subclasses of User are
        // compared by id as well.
        if (!(o instanceof User)) {
            return false;
        }
        String otherId = ((User) o).getUserId();
        // Two users with null ids count as equal: new User() equals new User(), ids "7" and "7"
        // match, and "7" against null does not.
        return userId == null ? otherId == null : userId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, matching equals, which treats every null-id user as the same.
        return userId == null ? 0 : userId.hashCode();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getAgent_auth() {
        return agent_auth;
    }

    public String getArea() {
        return area;
    }

    public String getCompany() {
        return company;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getHeadImgUrl() {
        // Appending an empty string turns a null field into the four-character text null, so this
        // getter never returns null; an unset URL comes back as "null".
        return headImgUrl + "";
    }

    public int getIs_agent() {
        return is_agent;
    }

    public int getJifen() {
        return jifen;
    }

    public String getJifen_alert() {
        return jifen_alert;
    }

    public String getJifen_alert_week_jifen() {
        return jifen_alert_week_jifen;
    }

    public String getJifen_alert_week_order() {
        return jifen_alert_week_order;
    }

    public int getJifen_day_jia() {
        return jifen_day_jia;
    }

    public int getJifen_day_jian() {
        return jifen_day_jian;
    }

    public Level getJifen_level() {
        return jifen_level;
    }

    public String getJifen_level_alert() {
        return jifen_level_alert;
    }

    public String getLevel() {
        return level;
    }

    public String getMoney() {
        return money;
    }

    public String getNext_level() {
        return next_level;
    }

    public String getNext_ratio() {
        return next_ratio;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getQr_code_shop() {
        return qr_code_shop;
    }

    public String getRegion() {
        return region;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getStore() {
        return store;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public String getWorkAge() {
        return workAge;
    }

    public Level get_level() {
        return _level;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isWechatLogin() {
        return isWechatLogin;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAgent_auth(String agent_auth) {
        this.agent_auth = agent_auth;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * Same effect as setWechatLogin further down, since both write isWechatLogin.
     */
    public void setIsWechatLogin(boolean isWechatLogin) {
        this.isWechatLogin = isWechatLogin;
    }

    public void setIs_agent(int is_agent) {
        this.is_agent = is_agent;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public void setJifen_alert(String jifen_alert) {
        this.jifen_alert = jifen_alert;
    }

    public void setJifen_alert_week_jifen(String jifen_alert_week_jifen) {
        this.jifen_alert_week_jifen = jifen_alert_week_jifen;
    }

    public void setJifen_alert_week_order(String jifen_alert_week_order) {
        this.jifen_alert_week_order = jifen_alert_week_order;
    }

    public void setJifen_day_jia(int jifen_day_jia) {
        this.jifen_day_jia = jifen_day_jia;
    }

    public void setJifen_day_jian(int jifen_day_jian) {
        this.jifen_day_jian = jifen_day_jian;
    }

    public void setJifen_level(Level jifen_level) {
        this.jifen_level = jifen_level;
    }

    public void setJifen_level_alert(String jifen_level_alert) {
        this.jifen_level_alert = jifen_level_alert;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Writes the is_new flag that isNew() reads.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNext_level(String next_level) {
        this.next_level = next_level;
    }

    public void setNext_ratio(String next_ratio) {
        this.next_ratio = next_ratio;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQr_code_shop(String qr_code_shop) {
        this.qr_code_shop = qr_code_shop;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
    }

    public void setWechatLogin(boolean isWechatLogin) {
        this.isWechatLogin = isWechatLogin;
    }

    public void setWorkAge(String workAge) {
        this.workAge = workAge;
    }

    public void set_level(Level _level) {
        this._level = _level;
    }

    @Override
    public String toString() {
        // password and accessToken print null when unset and *** otherwise, and every other listed
        // field prints as is; groupInfo, jifen_level, jifen_level_alert and the three jifen_alert
        // strings are left out.
        return "User{" +
                "account='" + account + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", area='" + area + '\'' +
                ", userId='" + userId + '\'' +
                ", user_id_pwd='" + user_id_pwd + '\'' +
                ", score='" + score + '\'' +
                ", isWechatLogin=" + isWechatLogin +
                ", isNew=" + isNew +
                ", level='" + level + '\'' +
                ", sex='" + sex + '\'' +
                ", workAge='" + workAge + '\'' +
                ", region='" + region + '\'' +
                ", openid='" + openid + '\'' +
                ", shop_url='" + shop_url + '\'' +
                ", qr_code_shop='" + qr_code_shop + '\'' +
                ", jifen=" + jifen +
                ", money='" + money + '\'' +
                ", company='" + company + '\'' +
                ", store='" + store + '\'' +
                ", next_ratio='" + next_ratio + '\'' +
                ", next_level='" + next_level + '\'' +
                ", is_agent=" + is_agent +
                ", agent_auth='" + agent_auth + '\'' +
                ", _level=" + _level +
                ", jifen_day_jia=" + jifen_day_jia +
                ", jifen_day_jian=" + jifen_day_jian +
                '}';
    }

    /**
     * Level data used by both jifen_level and _level; as a non-static inner class it can only be
     * created with new through an enclosing User. All five fields are strings, so callers must
     * parse numeric-looking values such as reward_jifen themselves.
     */
    public class Level implements Serializable {
        private String jifen;
        private String level_id;
        private String niName;
        private String reward_jifen;
        private String status;

        public String getJifen() {
            return jifen;
        }

        public String getLevel_id() {
            return level_id;
        }

        public String getNiName() {
            return niName;
        }

        public String getReward_jifen() {
            return reward_jifen;
        }

        public String getStatus() {
            return status;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setReward_jifen(String reward_jifen) {
            this.reward_jifen = reward_jifen;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // reward_jifen is not included in the printed text.
            return "Level{" +
                    "level_id='" + level_id + '\'' +
                    ", niName='" + niName + '\'' +
                    ", jifen='" + jifen + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
