/*
 * Holds one follow (favourite) entry from JSON. key_id and client_id are mapped through
 * @SerializedName, while type, remark, followTime and _followTime have no annotation and use their
 * field names as keys. type is kept as the string code listed above and is never converted to a
 * number or enum. Both time fields are independent strings, and the accessors store and return
 * values without checks.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Follow implements Serializable {
    /**
     * 关注对应关系id
     */
    @SerializedName("key_id")
    private String keyId;

    /**
     * 全用户id
     */
    @SerializedName("client_id")
    private String clientId;

    /**
     * 关注（收藏）类型(0:其他 1:艺术家，2:会员，3:广告，4="画廊",5="艺术品",6="机构")
     */
    private String type;

    /**
     * 关注备注
     */
    private String remark;

    /**
     * 添加关注时间
     */
    private String followTime;

    /**
     * 添加关注时间处理后的时间
     */
    private String _followTime;

    /*********************************************get()、set()********************************************/
    public String getClientId() {
        return clientId;
    }

    public String getFollowTime() {
        return followTime;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    /**
     * Nothing here derives this from followTime. It stays null unless the JSON or set_followTime
     * supplies it.
     */
    public String get_followTime() {
        return _followTime;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_followTime(String _followTime) {
        this._followTime = _followTime;
    }

    @Override
    public String toString() {
        return "Follow{" +
                "keyId='" + keyId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", type='" + type + '\'' +
                ", remark='" + remark + '\'' +
                ", followTime='" + followTime + '\'' +
                ", _followTime='" + _followTime + '\'' +
                '}';
    }
}
