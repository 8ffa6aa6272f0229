/*
 * Holds a friend or friend-request record: the sender (from), the target (to), a verification
 * message, remark, phone, an attached ReplyInfo and the ids of related messages. It is
 * Serializable and has no mapping annotations. Its fields are read and written only through plain
 * accessors with no checks, so any field may be null.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class FriendsData implements Serializable {
    /**
     * 验证信息
     */
    private String describe;

    /**
     * 主动加好友id
     */
    private String from;

    /**
     * 添加好友id
     */
    private String id;

    /**
     * 被加好友id(to值为你的id时，表示好友请求)
     */
    private String to;

    /**
     * 备注
     */
    private String remark;

    private String phone;

    /**
     * 被请求商品id(好友请求)
     */
    private ReplyInfo info;

    /**
     * 不为空表示请求已恢复(好友请求)
     */
    private List<String> relatedMsgId;

    /**
     * Defaults to false. Its accessors are isFriend() and setFriend(), and nothing here derives it
     * from from or to.
     */
    private boolean isFriend;

    /**********************************************get、set*********************************************/
    public String getDescribe() {
        return describe;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public ReplyInfo getInfo() {
        return info;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getRelatedMsgId() {
        return relatedMsgId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTo() {
        return to;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(ReplyInfo info) {
        this.info = info;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The setter is named setRelatedMsgIds, in the plural, yet it writes the field relatedMsgId
     * that getRelatedMsgId returns. The list is stored as passed.
     */
    public void setRelatedMsgIds(List<String> relatedMsgIds) {
        this.relatedMsgId = relatedMsgIds;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        // Prints id before from and to, which differs from the field order. The list and the
        // ReplyInfo print through their own toString.
        return "FriendsData{" +
                "describe='" + describe + '\'' +
                ", id='" + id + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", remark='" + remark + '\'' +
                ", phone='" + phone + '\'' +
                ", info=" + info +
                ", relatedMsgId=" + relatedMsgId +
                ", isFriend=" + isFriend +
                '}';
    }
}
