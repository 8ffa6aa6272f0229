/*
 * Plain data holder for a microblog share: post text, an image as a URL or a local path, and a
 * float latitude and longitude that start at 0, which the class comment treats as no location.
 */
package com.galvafen.opensdk.bean;

/**
 * 分享到新浪微博的内容；经纬度为 0 表示不带位置
 */
public class SinaWeiboShare {

    private String content;
    private String imageUrl;
    private String imagePath;
    private float latitude;
    private float longitude;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
