/*
 * Stand-in for the Tencent cloud upload SDK's com.tencent.upload.task.Dentry (served by no
 * registry): an entry of a folder listing (DirListTask). The app also makes its own for local
 * videos, so every field is public and writable.
 */
package com.tencent.upload.task;

public class Dentry {

    /** 0 for a folder, 1 for a file */
    public int type;
    /** The entry's name */
    public String name;
    /** The entry's path in its bucket, e.g. "/123/a.mp4" ("/123/cover/" for a folder) */
    public String path;
    /** Where the entry can be read: its URL in the bucket (see LocalStore) */
    public String accessUrl;
    /** Address of the original (the listing leaves it null) */
    public String sourceUrl;
    /** Seconds since 1970 of the last change */
    public long createTime;
    /** Access flags; the listing leaves them 0 */
    public int eauth;
    private VideoInfo videoInfo;

    /**
     * The video attributes of a file listed as a video; null for folders, for files listed as
     * plain files and for entries the app makes itself.
     */
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class VideoInfo {

        /** Never null: empty when the upload gave no attributes */
        public final VideoAttr videoAttr;

        public VideoInfo(VideoAttr videoAttr) {
            this.videoAttr = videoAttr != null ? videoAttr : new VideoAttr();
        }
    }
}
