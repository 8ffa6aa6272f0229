/*
 * Plain data holder for a text-message share: a recipient address, a title, body text, and an
 * image given as a remote URL or a local file path. Fields start null, and each getter returns the
 * stored value with no checks or defaults.
 */
package com.galvafen.opensdk.bean;

/**
 * 以短信分享的内容；address 为空时由用户在短信界面填写收件人
 */
public class ShortMessageShare {

    private String address;
    private String title;
    private String text;
    private String imageUrl;
    private String imagePath;

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
}
