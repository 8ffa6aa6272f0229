/*
 * Holds one listing record that Gson fills from JSON and that can travel as a Serializable object.
 * Three fields, loushuId, commentsWx and commentsApp, carry explicit @SerializedName keys and the
 * rest have no annotation. The getters and setters store and return values without parsing or
 * checking, so numeric-looking values such as price, views and the comment counts stay strings.
 * Identity rests on loushuId alone: equals and hashCode ignore every other field, including check
 * and _loupan. A nested inner Loupan object hangs off _loupan.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HouseSourceData implements Serializable {

    /**
     * Read from the JSON key "loushu_id" and used as the only input to equals and hashCode.
     * Changing it on an object already held in a HashSet, or used as a HashMap key, leaves that
     * object in the wrong bucket, so lookups for it fail.
     */
    @SerializedName("loushu_id")
    private String loushuId;
    private String zan;
    private String zans;
    private String price;// 原价
    /**
     * Filled only through set_price and get_price; nothing here derives it from price, so the two
     * can hold different values.
     */
    private String _price;// 百分位处理过的价格
    private String mianji; // 面积
    /**
     * Written only by set_mianji and kept apart from mianji; no conversion between the two happens
     * in this class.
     */
    private String _mianji;
    private String huxing;
    private String image; //封面图片
    /**
     * Written only by set_image; image keeps whatever value it had.
     */
    private String _image;
    /**
     * Kept as a string, so any arithmetic on the view count needs the caller to parse it and
     * handle text that is not a number.
     */
    private String views; // 浏览量
    private String upTime;
    private String niName;
    private String address;
    private String addTime;
    private String _addTime;// 几分钟前
    /**
     * Read from the JSON key "comments_wx"; nothing here adds it to commentsApp or comments.
     */
    @SerializedName("comments_wx")
    private String commentsWx;
    @SerializedName("comments_app")
    private String commentsApp;// 评论条数
    private String description;
    private String maidian;
    private String is_push;
    /**
     * Backed by two accessor pairs, getTemplateId/setTemplateId and getTemplate_id/setTemplate_id,
     * which read and write this one field.
     */
    private String template_id;
    private String zan_url;
    private String views_url;
    private String comment_url;
    private String loupan_url;
    private String web_view_url;
    private String del_url;
    /**
     * A third comment count next to commentsWx and commentsApp; no method derives it from the
     * other two.
     */
    private String comments;//评论条数
    private String share_title;
    private String share_desc;
    private String share_url;
    /**
     * Holds an instance of the inner class Loupan, which is tied to some enclosing
     * HouseSourceData; null until set.
     */
    private Loupan _loupan;
    /**
     * Left out of toString, as is image_share, so neither shows up in logged output.
     */
    private String video;
    private String image_share;
    private String binding_audio_url;   //语音环绕地址
    /**
     * Primitive flag, so it reads false until set; getCheck and isCheck both return it, and it
     * takes no part in equals or hashCode.
     */
    private boolean check;


    /**
     * Two listings are equal only when their loushuId strings match. A listing whose loushuId is
     * null equals only itself, and o that is not a HouseSourceData is never equal. hashCode is
     * derived from loushuId, so hash-based collections follow this equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HouseSourceData)) return false;
        // Example: two listings that both carry loushuId "12" are equal even when their price,
        // views or _loupan differ. If this object's loushuId is null, the result is false before
        // the other object's id is read.
        return loushuId != null && loushuId.equals(((HouseSourceData)o).getLoushuId());
    }

    /**
     * Kept consistent with equals: equal loushuId strings give equal String hash codes. A null
     * loushuId gives 0, which is harmless because such an object equals only itself.
     */
    @Override
    public int hashCode() {
        return loushuId == null ? 0 : loushuId.hashCode();
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAddress() {
        return address;
    }

    public String getBinding_audio_url() {
        return binding_audio_url;
    }

    /**
     * Returns the same field as isCheck, so either accessor name can be used.
     */
    public boolean getCheck() {
        return check;
    }

    public String getComment_url() {
        return comment_url;
    }

    public String getComments() {
        return comments;
    }

    public String getCommentsApp() {
        return commentsApp;
    }

    public String getCommentsWx() {
        return commentsWx;
    }

    public String getDel_url() {
        return del_url;
    }

    public String getDescription() {
        return description;
    }

    public String getHuxing() {
        return huxing;
    }

    public String getImage() {
        return image;
    }

    public String getImage_share() {
        return image_share;
    }

    public String getIs_push() {
        return is_push;
    }

    public String getLoupan_url() {
        return loupan_url;
    }

    public String getLoushuId() {
        return loushuId;
    }

    public String getMaidian() {
        return maidian;
    }

    public String getMianji() {
        return mianji;
    }

    public String getNiName() {
        return niName;
    }

    public String getPrice() {
        return price;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Reads the same field as getTemplate_id.
     */
    public String getTemplateId() {
        return template_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getVideo() {
        return video;
    }

    public String getViews() {
        return views;
    }

    public String getViews_url() {
        return views_url;
    }

    public String getWeb_view_url() {
        return web_view_url;
    }

    public String getZan() {
        return zan;
    }

    public String getZan_url() {
        return zan_url;
    }

    public String getZans() {
        return zans;
    }

    public String get_addTime() {
        return _addTime;
    }

    public String get_image() {
        return _image;
    }

    public Loupan get_loupan() {
        return _loupan;
    }

    public String get_mianji() {
        return _mianji;
    }

    public String get_price() {
        return _price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBinding_audio_url(String binding_audio_url) {
        this.binding_audio_url = binding_audio_url;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCommentsApp(String commentsApp) {
        this.commentsApp = commentsApp;
    }

    public void setCommentsWx(String commentsWx) {
        this.commentsWx = commentsWx;
    }

    public void setDel_url(String del_url) {
        this.del_url = del_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_share(String image_share) {
        this.image_share = image_share;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public void setLoupan_url(String loupan_url) {
        this.loupan_url = loupan_url;
    }

    public void setLoushuId(String loushuId) {
        this.loushuId = loushuId;
    }

    public void setMaidian(String maidian) {
        this.maidian = maidian;
    }

    public void setMianji(String mianji) {
        this.mianji = mianji;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Writes the same field as setTemplate_id; whichever of the two runs last decides the value.
     */
    public void setTemplateId(String template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setViews_url(String views_url) {
        this.views_url = views_url;
    }

    public void setWeb_view_url(String web_view_url) {
        this.web_view_url = web_view_url;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public void setZan_url(String zan_url) {
        this.zan_url = zan_url;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }

    /**
     * The parameter is named addTime, but only _addTime is written; the addTime field is left
     * untouched.
     */
    public void set_addTime(String addTime) {
        _addTime = addTime;
    }

    public void set_image(String image) {
        _image = image;
    }

    /**
     * Accepts any Loupan, including one created inside a different HouseSourceData; no link
     * between the two is checked.
     */
    public void set_loupan(Loupan loupan) {
        _loupan = loupan;
    }

    /**
     * Writes only _mianji; mianji is unchanged.
     */
    public void set_mianji(String mianji) {
        _mianji = mianji;
    }

    /**
     * Writes only _price; price is unchanged, so a caller who wants both set must also call
     * setPrice.
     */
    public void set_price(String price) {
        _price = price;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, quoted for strings, for example loushuId='null'.
        // video and image_share are not included. _loupan comes last in Object's default
        // class-and-hash form, because Loupan does not override toString.
        return "HouseSourceData{" +
                "loushuId='" + loushuId + '\'' +
                ", zan='" + zan + '\'' +
                ", zans='" + zans + '\'' +
                ", price='" + price + '\'' +
                ", _price='" + _price + '\'' +
                ", mianji='" + mianji + '\'' +
                ", _mianji='" + _mianji + '\'' +
                ", huxing='" + huxing + '\'' +
                ", image='" + image + '\'' +
                ", _image='" + _image + '\'' +
                ", views='" + views + '\'' +
                ", upTime='" + upTime + '\'' +
                ", niName='" + niName + '\'' +
                ", address='" + address + '\'' +
                ", addTime='" + addTime + '\'' +
                ", _addTime='" + _addTime + '\'' +
                ", commentsWx='" + commentsWx + '\'' +
                ", commentsApp='" + commentsApp + '\'' +
                ", description='" + description + '\'' +
                ", maidian='" + maidian + '\'' +
                ", is_push='" + is_push + '\'' +
                ", template_id='" + template_id + '\'' +
                ", zan_url='" + zan_url + '\'' +
                ", views_url='" + views_url + '\'' +
                ", comment_url='" + comment_url + '\'' +
                ", loupan_url='" + loupan_url + '\'' +
                ", web_view_url='" + web_view_url + '\'' +
                ", del_url='" + del_url + '\'' +
                ", comments='" + comments + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                ", share_url='" + share_url + '\'' +
                ", binding_audio_url='" + binding_audio_url + '\'' +
                ", check=" + check +
                ", _loupan=" + _loupan +
                '}';
    }

    /**
     * Declared as an inner, non-static class, so every instance holds a hidden reference to an
     * enclosing HouseSourceData, and Java serialization of a Loupan also writes that enclosing
     * object. Its address, comments, views, zans and video strings are separate from the outer
     * fields of the same names.
     */
    public class Loupan implements Serializable {

        private String address;
        private String comments; // 评论条数
        /**
         * Like every Loupan field it is a plain string; this class makes no link between it and
         * loushuId.
         */
        private String loupan_id;
        private String video;
        private String views;//浏览数
        private String zans;

        public String getAddress() {
            return address;
        }

        public String getComments() {
            return comments;
        }

        public String getLoupan_id() {
            return loupan_id;
        }

        public String getVideo() {
            return video;
        }

        public String getViews() {
            return views;
        }

        public String getZans() {
            return zans;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setLoupan_id(String loupan_id) {
            this.loupan_id = loupan_id;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void setZans(String zans) {
            this.zans = zans;
        }
    }
}
