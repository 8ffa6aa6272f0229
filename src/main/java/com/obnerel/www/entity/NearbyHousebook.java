/*
 * Holds one item of a nearby listing feed, mapped from JSON by Gson through the @SerializedName
 * keys, while title, dynamic_id, video, url and is_keep carry no annotation and match on their
 * field names. Besides scalar text it carries a list of strings from the images key, lists of
 * ZanData and CommentData, and the owning User. Nearly every member is a direct get/set pair; the
 * exceptions are getAddTime, which reads created_at, and getLoushuName and setLoushuName, which
 * reach niName. Counts, prices and coordinates are all Strings, so callers parse them themselves.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole item, including its User, ZanData and CommentData members,
 * so each of those types must also be Serializable whenever it is present.
 */
public class NearbyHousebook implements Serializable{

    /**
     * is_zan and zan stay text; nothing here turns them into a boolean or a number, so any
     * comparison is made on the strings.
     */
    @SerializedName("is_zan")
    private String is_zan;
    @SerializedName("loushu_id")
    private String loushu_id;
    @SerializedName("zan")
    private String zan;
    @SerializedName("price")
    private String price;
    @SerializedName("mianji")
    private String mianji;
    @SerializedName("huxing")
    private String huxing;
    @SerializedName("views")
    private String views;
    /**
     * upTime, _addTime, addtimes, created_at and pushTime are separate fields with no conversion
     * between them, and each stays null when its key is absent.
     */
    @SerializedName("upTime")
    private String upTime;
    @SerializedName("niName")
    private String niName;
    @SerializedName("address")
    private String address;
    /**
     * Filled from the "_addTime" key or by setAddTime, but read back only by toString, because
     * getAddTime returns created_at.
     */
    @SerializedName("_addTime")
    private String addTime;
    @SerializedName("comments_wx")
    private String comments_wx;
    @SerializedName("comments_app")
    private String comments_app;
    @SerializedName("image")
    private String image;
    private String title;
    /**
     * The JSON key is images, plural, and is distinct from the single image field above; either
     * one may be present without the other.
     */
    @SerializedName("images")
    private List<String> imageList;
    @SerializedName("_user")
    private User _user;
    @SerializedName("maidian")
    private String maidian;
    @SerializedName("house_id")
    private String house_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("template_id")
    private String template_id;
    /**
     * Coordinates are kept as text; a caller computing a position must parse them and deal with
     * null or non-numeric values itself.
     */
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("location")
    private String location;
    @SerializedName("status")
    private String status;
    @SerializedName("push_desc")
    private String push_desc;
    @SerializedName("type")
    private String type;
    @SerializedName("addtimes")
    private String addtimes;
    @SerializedName("created_at")
    private String created_at;

    @SerializedName("web_view_url")
    private String web_view_url;


    private String dynamic_id;
    private String video;
    private String url;
    private String is_keep;
    /**
     * The "_zan" and "_comment" keys fill these two lists, which stay null rather than empty when
     * the keys are missing.
     */
    @SerializedName("_zan")
    private List<ZanData> zanDataList;
    @SerializedName("_comment")
    private List<CommentData> commentDataList;
    @SerializedName("pushTime")
    private String pushTime;
    /**
     * Taken as given from the source; nothing here computes it from longitude and latitude.
     */
    @SerializedName("distance")
    private String distance;
    /**
     * nickname and name are separate from niName; getNiName and getLoushuName read only niName,
     * never these two.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headimgurl")
    private String headimgurl;
    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String content;

    /**
     * Returns created_at, not the addTime field: with _addTime "x" and created_at "y" in the input
     * it gives "y", and after setAddTime("z") it still gives "y".
     */
    public String getAddTime() {
        return created_at;
    }

    public String getAddress() {
        return address;
    }

    public String getAddtimes() {
        return addtimes;
    }

    public List<CommentData> getCommentDataList() {
        return commentDataList;
    }

    public String getComments_app() {
        return comments_app;
    }

    public String getComments_wx() {
        return comments_wx;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDistance() {
        return distance;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getHouse_id() {
        return house_id;
    }

    public String getHuxing() {
        return huxing;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getIs_keep() {
        return is_keep;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Reads the same niName field as getNiName, so setLoushuName and setNiName overwrite one
     * shared value.
     */
    public String getLoushuName() {
        return niName;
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

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getPush_desc() {
        return push_desc;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpTime() {
        return upTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVideo() {
        return video;
    }

    public String getViews() {
        return views;
    }

    public String getWeb_view_url() {
        return web_view_url;
    }

    public String getZan() {
        return zan;
    }

    public List<ZanData> getZanDataList() {
        return zanDataList;
    }

    public User get_user() {
        return _user;
    }

    /**
     * Has no effect on getAddTime, which reads created_at; only setCreated_at changes what that
     * getter returns.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddtimes(String addtimes) {
        this.addtimes = addtimes;
    }

    public void setCommentDataList(List<CommentData> commentDataList) {
        this.commentDataList = commentDataList;
    }

    public void setComments_app(String comments_app) {
        this.comments_app = comments_app;
    }

    public void setComments_wx(String comments_wx) {
        this.comments_wx = comments_wx;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public void setHuxing(String huxing) {
        this.huxing = huxing;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setIs_keep(String is_keep) {
        this.is_keep = is_keep;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Writes niName, the very field setNiName writes, so whichever setter runs last wins.
     */
    public void setLoushuName(String loushuName) {
        this.niName = loushuName;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setPush_desc(String push_desc) {
        this.push_desc = push_desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setWeb_view_url(String web_view_url) {
        this.web_view_url = web_view_url;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public void setZanDataList(List<ZanData> zanDataList) {
        this.zanDataList = zanDataList;
    }

    /**
     * The parameter is named user, but it is stored in _user, which get_user returns.
     */
    public void set_user(User user) {
        this._user = user;
    }

    @Override
    public String toString() {
        // Prints the addTime field instead of created_at, so the time shown here can differ from
        // getAddTime; zanDataList and commentDataList appear inside single quotes around their
        // List.toString output; title, imageList, _user, push_desc, type, addtimes, created_at,
        // web_view_url, dynamic_id, video, url, is_keep, name and content are left out.
        return "NearbyHousebook{" +
                "is_zan='" + is_zan + '\'' +
                ", \n loushu_id='" + loushu_id + '\'' +
                ", \n zan='" + zan + '\'' +
                ", \n zanList='" + zanDataList + '\'' +
                ", \n commentList='" + commentDataList + '\'' +
                ", \n price='" + price + '\'' +
                ", \n mianji='" + mianji + '\'' +
                ", \n huxing='" + huxing + '\'' +
                ", \n views='" + views + '\'' +
                ", \n upTime='" + upTime + '\'' +
                ", \n niName='" + niName + '\'' +
                ", \n address='" + address + '\'' +
                ", \n addTime='" + addTime + '\'' +
                ", \n comments_wx='" + comments_wx + '\'' +
                ", \n comments_app='" + comments_app + '\'' +
                ", \n image='" + image + '\'' +
                ", \n maidian='" + maidian + '\'' +
                ", \n house_id='" + house_id + '\'' +
                ", \n user_id='" + user_id + '\'' +
                ", \n template_id='" + template_id + '\'' +
                ", \n longitude='" + longitude + '\'' +
                ", \n latitude='" + latitude + '\'' +
                ", \n location='" + location + '\'' +
                ", \n status='" + status + '\'' +
                ", \n pushTime='" + pushTime + '\'' +
                ", \n distance='" + distance + '\'' +
                ", \n nickname='" + nickname + '\'' +
                ", \n headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
