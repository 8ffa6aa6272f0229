/*
 * Describes one book record identified by its id: equality and hashing depend on the id alone, so
 * two instances with different names or pages still count as the same book. Besides server fields
 * such as name, image, share title and coordinates, it tracks local state: a status that starts as
 * "error", upload and simple flags, and whether local data exists, which starts as true. getData
 * returns the stored list itself and setData stores the given list, so the pages list is shared
 * with callers.
 */
package com.obnerel.www.entity;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.date.DateTime;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼书实体类
 */
public class Book implements Serializable {

    private String userId;
    private String id;
    private String name;
    private String type;
    private String h5Url;
    private String image;
    @SerializedName("share_title")
    private String shareTitle;
    private String description;
    /**
     * Starts as "error" until setLocalStatus is called, so a newly built book reports an error
     * local status.
     */
    private String localStatus = "error";
    private String status;

    private String score;
    /**
     * latitude and longitude are strings; convert them before any distance or map calculation.
     */
    private String latitude;
    private String longitude;
    /**
     * Starts as an empty list so iteration works without a null check, but setData can still
     * replace it with null.
     */
    private List<Page> data = new ArrayList<Page>();
    private String level;
    private String title;
    private String price;
    private String describe;

    private DateTime createdTime;
    private DateTime updatedTime;
    /**
     * These flags start as false, false and true, and change only through their setters or
     * deserialization.
     */
    private boolean isSimple = false;
    private boolean isUploaded = false;
    private boolean hasLocalData = true; // 默认本地有数据

    private String complete; // "1"完成

    /**
     * The only constructor takes the id, since identity depends on it; every other field starts at
     * its default.
     */
    public Book(String id) {
        this.id = id;
    }

    /**
     * Two books are equal when ids match, including both null; hashCode is derived from id to
     * match.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Book) {
            result = StringUtils.equals(((Book) o).getId(), id);
        }
        return result;
    }

    /**
     * Consistent with equals: a null id hashes to 0, and otherwise the string hash of the id is
     * used, e.g. id "42" gives 52*31+50 = 1662.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String getComplete() {
        return complete;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public List<Page> getData() {
        return data;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescription() {
        return description;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLevel() {
        return level;
    }

    public String getLocalStatus() {
        return localStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public DateTime getUpdatedTime() {
        return updatedTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when complete equals "1"; any other value, including "0", means not complete.
     */
    public boolean isComplete() {
        return StringUtils.equals(getComplete(), "1");
    }

    public boolean isHasLocalData() {
        return hasLocalData;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(List<Page> data) {
        this.data = data;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHasLocalData(boolean hasLocalData) {
        this.hasLocalData = hasLocalData;
    }

    /**
     * Changing the id changes equals and hashCode, so a book must not be re-identified while it
     * sits in a HashSet or serves as a HashMap key, or it can no longer be found there.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsSimple(boolean isSimple) {
        this.isSimple = isSimple;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLocalStatus(String localStatus) {
        this.localStatus = localStatus;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints every field except complete, including the whole pages list.
     */
    @Override
    public String toString() {
        return "Book{" +
                "userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", image='" + image + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", description='" + description + '\'' +
                ", localStatus='" + localStatus + '\'' +
                ", status='" + status + '\'' +
                ", score='" + score + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", data=" + data +
                ", level='" + level + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", describe='" + describe + '\'' +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", isSimple=" + isSimple +
                ", isUploaded=" + isUploaded +
                ", hasLocalData=" + hasLocalData +
                '}';
    }
}
