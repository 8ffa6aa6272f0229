/*
 * Describes one image (id, name, path, date, thumbnail path) and lets Observers learn when its
 * thumbnail is ready. Set thumbPath first, then call compressFinish, which passes that path to
 * each registered observer.
 */
package com.obnerel.www.bean;

import com.galvafen.library.util.date.DateTime;

import java.io.Serializable;
import java.util.Observable;

/**
 * Observable is not Serializable, so its observer list and changed flag are not saved, and a
 * deserialized copy starts with no observers.
 */
public class SysImageInfo extends Observable implements Serializable {
    private DateTime dateTime;
    private String name;
    private String path;
    private long imageId;
    private String thumbPath;

    public void compressFinish() {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each call here notifies once.
        setChanged();
        notifyObservers(getThumbPath());
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public long getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toString() {
        return "SysImageInfo{" +
                "dateTime=" + dateTime +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imageId=" + imageId +
                ", thumbPath='" + thumbPath + '\'' +
                '}';
    }
}
