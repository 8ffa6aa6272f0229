/*
 * Holds one page of chat entries, together with an associated NearbyHousebook and paging data; the
 * nested ChatsDataDetails type describes a single entry. An entry carries several ids (key_id, id,
 * loushu_id, reply_id, user_id, to_user_id), text such as content and outline, and counts and
 * flags as strings. It also has user details, both as a User object and as flat nickname and
 * headimgurl strings. The int type and the boolean showTime default to 0 and false when no value
 * is supplied. Java serialization succeeds only if User, NearbyHousebook and PageData allow it
 * whenever those fields are non-null.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class ChatsData extends BaseEntity implements Serializable {

    /**
     * Null when the response omits the list; callers should check before iterating.
     */
    private List<ChatsDataDetails> list;
    private NearbyHousebook loushu;
    private PageData page;

    public List<ChatsDataDetails> getList() {
        return list;
    }

    public NearbyHousebook getLoushu() {
        return loushu;
    }

    public PageData getPage() {
        return page;
    }

    public void setList(List<ChatsDataDetails> list) {
        this.list = list;
    }

    public void setLoushu(NearbyHousebook loushu) {
        this.loushu = loushu;
    }

    public void setPage(PageData page) {
        this.page = page;
    }

    /**
     * Separates list, loushu and page with line breaks, and each list element adds its own
     * multi-line output.
     */
    @Override
    public String toString() {
        return "ChatsData{" +
                "list=" + list +
                ", \nloushu=" + loushu +
                ", \npage=" + page +
                '}';
    }

    /**
     * Static, so entries exist independently of any ChatsData instance and can be moved between
     * lists.
     */
    public static class ChatsDataDetails implements Serializable {
        private String key_id;
        private String loushu_id;
        private String niName;
        private String outline;
        private String to_user_id;
        private String views;
        private String upTime;
        private String image;
        private String user_id;
        private String reply_id;
        private String content;
        /**
         * sort is a string, so ordering entries by it as text puts "10" before "9"; parse it
         * before sorting numerically.
         */
        private String sort;
        private String addTime;
        private String status;
        /**
         * User details may arrive nested here or flat in nickname and headimgurl; nothing
         * reconciles the two, so a view must choose one source.
         */
        private User _user;
        private String nickname;
        private String headimgurl;
        /**
         * created_at and addTime are separate time strings; nothing here decides which one is
         * shown.
         */
        private String created_at;
        private String id;
        /**
         * is_read is a string as received, not a boolean, so compare its text rather than testing
         * it as true or false.
         */
        private String is_read;
        /**
         * An int, unlike the other fields, so a missing value reads as 0 rather than null; any
         * code that branches on type must treat 0 as a real value.
         */
        private int type;
        /**
         * Defaults to false and changes only through setShowTime or an incoming value under the
         * same key.
         */
        private boolean showTime;

        public String getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIs_read() {
            return is_read;
        }

        public String getKey_id() {
            return key_id;
        }

        public String getLoushu_id() {
            return loushu_id;
        }

        public String getNiName() {
            return niName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOutline() {
            return outline;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getSort() {
            return sort;
        }

        public String getStatus() {
            return status;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public int getType() {
            return type;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getViews() {
            return views;
        }

        public User get_user() {
            return _user;
        }

        public boolean isShowTime() {
            return showTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        public void setLoushu_id(String loushu_id) {
            this.loushu_id = loushu_id;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOutline(String outline) {
            this.outline = outline;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void set_user(User _user) {
            this._user = _user;
        }

        /**
         * Puts each field on its own line and prints _user through its own toString, so a null
         * user shows as "null".
         */
        @Override
        public String toString() {
            return "ChatsDataDetails{" +
                    ", \nkey_id='" + key_id + '\'' +
                    ", \nloushu_id='" + loushu_id + '\'' +
                    ", \nniName='" + niName + '\'' +
                    ", \noutline='" + outline + '\'' +
                    ", \nto_user_id='" + to_user_id + '\'' +
                    ", \nviews='" + views + '\'' +
                    ", \nupTime='" + upTime + '\'' +
                    ", \nimage='" + image + '\'' +
                    ", \nuser_id='" + user_id + '\'' +
                    ", \nreply_id='" + reply_id + '\'' +
                    ", \ncontent='" + content + '\'' +
                    ", \nsort='" + sort + '\'' +
                    ", \naddTime='" + addTime + '\'' +
                    ", \nstatus='" + status + '\'' +
                    ", \n_user=" + _user +
                    ", \nnickname='" + nickname + '\'' +
                    ", \nheadimgurl='" + headimgurl + '\'' +
                    ", \ncreated_at='" + created_at + '\'' +
                    ", \nid='" + id + '\'' +
                    ", \nis_read='" + is_read + '\'' +
                    ", \ntype=" + type +
                    ", \nshowTime=" + showTime +
                    '}';
        }
    }
}
