/*
 * A plain holder for one friend request as stored by InviteMessgeDao, plus a nickname that only
 * lives in memory.
 */
package com.obnerel.www.easemob.domain;

/**
 * 一条好友申请：谁（环信用户名，即服务器上的 user_id）在什么时候带着什么验证信息申请，以及处理状态。
 * 保存在当前用户的本地数据库里（InviteMessgeDao）。
 */
public class InviteMessage {

    /**
     * Constants are stored by name in the status column, so renaming one makes valueOf fail on
     * rows already saved.
     */
    public enum InviteMesageStatus {
        /** 对方申请加我为好友，还没处理 */
        BEINVITEED,
        /** 我已同意 */
        AGREED
    }

    /** 数据库里的行号 */
    private int id;
    /**
     * The requester's username; InviteMessgeDao.deleteMessage matches on this value.
     */
    private String from;
    /** 申请人的昵称，不存库：显示前从已知的用户资料里取，可能为空 */
    private String nickname;
    /** 验证信息 */
    private String content;
    /**
     * Used as the sort key of InviteMessgeDao.getMessagesList, newest first.
     */
    private long time;
    /**
     * Null until it is set; saveMessage calls name() on it, so it must be set before saving.
     */
    private InviteMesageStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "InviteMessage{" +
                "id=" + id +
                ", from='" + from + '\'' +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", status=" + status +
                '}';
    }
}
