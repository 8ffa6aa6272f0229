/*
 * Holds one customer record read from JSON by Gson. Each field carries a @SerializedName that
 * names its JSON key, so renaming a Java field leaves the wire format alone, while changing an
 * annotation string changes which key fills that field. Every field except the friend flag is kept
 * as a String, and ids, phone numbers and times are not parsed. Identity is decided by equals,
 * which compares client id first and user id second. The accessors only read and write fields,
 * with no checks.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Custom implements Serializable {
    @SerializedName("client_id")
    private String clientId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("from_id")
    private String fromId;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("alias")
    private String alias;

    @SerializedName("from_type")
    private String fromType;

    @SerializedName("demand_type")
    private String demandType;

    @SerializedName("phone")
    private String phone;

    @SerializedName("remark")
    private String remark;

    /**
     * addTime and _addTime come from two separate JSON keys into two separate fields. Neither is
     * derived from the other, and setting one leaves the other untouched.
     */
    @SerializedName("addTime")
    private String addTime;

    @SerializedName("_addTime")
    private String _addTime;

    @SerializedName("profession")
    private String profession;

    /**
     * Stays false when the JSON has no isFriend key. Its accessors are named isFriend() and
     * setFriend().
     */
    @SerializedName("isFriend")
    private boolean isFriend;

    @SerializedName("sortLetters")
    private String sortLetters;

    /**
     * 客户id或用户id任一相同即视为同一客户
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // A match on client id alone counts as equal, even when the user ids differ. A null client
        // id or user id never matches, and an argument that is not a Custom is not equal.
        // hashCode is not overridden, so hashed collections will not treat equal customers as
        // duplicates.
        if (!(obj instanceof Custom)) {
            return false;
        }
        // Client id is tried first; if it is null or differs, control falls to the user id test.
        // Example: this {clientId "8", userId "1"} against {clientId "9", userId "1"} fails here
        // and then succeeds on the next branch.
        if(this.getClientId() != null && this.getClientId().equals(((Custom) obj).getClientId())){
            return true;
        } else if (this.getUserId() != null && this.getUserId().equals(((Custom) obj).getUserId())) {
            return true;
        }
        // Reached when neither id is non-null and equal on both sides, for example when both
        // records have all ids null.
        return false;
    }

    /***************************************get()、set()方法***************************************************/
    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAlias() {
        return alias;
    }

    public String getFromType() {
        return fromType;
    }

    public String getDemandType() {
        return demandType;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddTime() {
        return addTime;
    }

    public String get_addTime() {
        return _addTime;
    }

    public String getProfession() {
        return profession;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setDemandType(String demandType) {
        this.demandType = demandType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void set_addTime(String _addTime) {
        this._addTime = _addTime;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public String toString() {
        // Prints the fields from clientId through _addTime. Profession, isFriend and sortLetters
        // are left out, so log output will not show them.
        return "Custom{" +
                "clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", fromId='" + fromId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", alias='" + alias + '\'' +
                ", fromType='" + fromType + '\'' +
                ", demandType='" + demandType + '\'' +
                ", phone='" + phone + '\'' +
                ", remark='" + remark + '\'' +
                ", addTime='" + addTime + '\'' +
                ", _addTime='" + _addTime + '\'' +
                '}';
    }
}
