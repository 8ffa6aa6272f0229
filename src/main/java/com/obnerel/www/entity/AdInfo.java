package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * One advertisement of the ad list (AdListInfo.list): a name, a short text, a picture and the page
 * it opens. All fields are bound to JSON keys of the same name.
 */
public class AdInfo implements Serializable {

    private String ad_id;
    private String niName;
    /**
     * Short text under the name; may be empty, in which case callers keep their own text.
     */
    private String outline;
    /**
     * Picture address shown for the ad.
     */
    private String image;
    /**
     * Web page opened when the ad is tapped.
     */
    private String url;

    public String getAd_id() {
        return ad_id;
    }

    public String getImage() {
        return image;
    }

    public String getNiName() {
        return niName;
    }

    public String getOutline() {
        return outline;
    }

    public String getUrl() {
        return url;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists all five fields.
        return "AdInfo{" +
                "ad_id='" + ad_id + '\'' +
                ", niName='" + niName + '\'' +
                ", outline='" + outline + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
