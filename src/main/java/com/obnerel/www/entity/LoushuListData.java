/*
 * Holds a list of Loushu records, each a flat set of String values with one getter and one setter
 * per field and no other logic. Values pass through unchanged: nothing is parsed, trimmed or
 * checked, and each getter hands back exactly what its setter stored, or null if it was never set.
 * Loushu defines no toString, so printing one shows Object's default class-and-hash form.
 */
package com.obnerel.www.entity;

import java.util.List;

public class LoushuListData extends BaseMsg {
    /**
     * Null until setList runs. getList returns the stored reference, so edits through it change
     * this object's list.
     */
    private List<Loushu> list;

    public List<Loushu> getList() {
        return list;
    }

    public void setList(List<Loushu> list) {
        this.list = list;
    }

    /**
     * Extends only Object and implements no Serializable, so Java serialization of an object graph
     * that holds Loushu instances throws NotSerializableException.
     */
    public static class Loushu {
        /**
         * loushu_id and id are separate fields with separate accessors, and nothing keeps the two
         * in step.
         */
        private String loushu_id;
        private String owner_id;
        private String user_id;
        private String template_id;
        private String type;
        private String name;
        /**
         * price, longitude, latitude, score and views are Strings, so callers must parse them and
         * handle null or non-numeric text. For example, Integer.parseInt(null) throws
         * NumberFormatException.
         */
        private String price;
        /**
         * image and _image are separate values. _image is reached only through get_image and
         * set_image, whose names keep the leading underscore.
         */
        private String image;
        private String _image;
        private String description;
        private String huxing;
        private String mianji;
        private String location;
        private String address;
        /**
         * longitude and latitude are independent Strings with no pairing check, so one can be set
         * while the other stays null.
         */
        private String longitude;
        private String latitude;
        private String tags;
        private String maidian;
        private String fujin;
        private String niName;
        private String share_title;
        /**
         * created_at, upTime and addTime are three independent String fields. No method converts,
         * orders or compares them.
         */
        private String created_at;
        private String upTime;
        private String addTime;
        /**
         * Held as text rather than a boolean, so any check must compare the stored string itself,
         * and a null value matches no string.
         */
        private String is_del;
        private String id;
        private String score;
        private String views;
        private String like;
        private String zan;
        private String hits;
        private String collects;
        private String app_reviews;
        private String comments_app;
        private String h5_reviews;
        private String comments_wx;

        /**
         * The getters below return each field as stored. None of them supplies a default, so unset
         * fields come back null.
         */
        public String getAddTime() {
            return addTime;
        }

        public String getAddress() {
            return address;
        }

        public String getApp_reviews() {
            return app_reviews;
        }

        public String getCollects() {
            return collects;
        }

        public String getComments_app() {
            return comments_app;
        }

        public String getComments_wx() {
            return comments_wx;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
        }

        public String getFujin() {
            return fujin;
        }

        public String getH5_reviews() {
            return h5_reviews;
        }

        public String getHits() {
            return hits;
        }

        public String getHuxing() {
            return huxing;
        }

        /**
         * Reads id only. loushu_id has its own getter and may hold a different value.
         */
        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLike() {
            return like;
        }

        public String getLocation() {
            return location;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLoushu_id() {
            return loushu_id;
        }

        public String getMaidian() {
            return maidian;
        }

        public String getMianji() {
            return mianji;
        }

        public String getName() {
            return name;
        }

        public String getNiName() {
            return niName;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getTags() {
            return tags;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public String getType() {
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

        public String getZan() {
            return zan;
        }

        /**
         * Returns _image, which is independent of image. getImage reads the other field.
         */
        public String get_image() {
            return _image;
        }

        /**
         * The setters below store their argument as given, including null or empty text, and do no
         * validation or conversion.
         */
        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setApp_reviews(String app_reviews) {
            this.app_reviews = app_reviews;
        }

        public void setCollects(String collects) {
            this.collects = collects;
        }

        public void setComments_app(String comments_app) {
            this.comments_app = comments_app;
        }

        public void setComments_wx(String comments_wx) {
            this.comments_wx = comments_wx;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFujin(String fujin) {
            this.fujin = fujin;
        }

        public void setH5_reviews(String h5_reviews) {
            this.h5_reviews = h5_reviews;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public void setHuxing(String huxing) {
            this.huxing = huxing;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLoushu_id(String loushu_id) {
            this.loushu_id = loushu_id;
        }

        public void setMaidian(String maidian) {
            this.maidian = maidian;
        }

        public void setMianji(String mianji) {
            this.mianji = mianji;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public void setType(String type) {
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

        public void setZan(String zan) {
            this.zan = zan;
        }

        /**
         * Writes _image only. image keeps its current value.
         */
        public void set_image(String _image) {
            this._image = _image;
        }
    }
}
