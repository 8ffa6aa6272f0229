/*
 * Plain data holder for a share to a chat friend or to the moments feed: title, body text, a link
 * for the title, an image as a URL or a local path, a file path and a music URL. String fields
 * start null and are returned as stored, with no checks or defaults, so the caller decides which
 * combination makes up a share.
 */
package com.galvafen.opensdk.bean;

/**
 * 分享到微信好友或朋友圈的内容
 */
public class WechatShare {

    private String title;
    private String content;
    private String titleUrl;
    private String imageUrl;
    private String imagePath;
    private String filePath;
    private String musicUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
