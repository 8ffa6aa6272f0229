/*
 * Upload response built on BaseMsg with two image URLs, where Gson fills headimgurl from the JSON
 * key _headimgurl and fills url from a key of the same name.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

public class UploadData extends BaseMsg {

    @SerializedName("_headimgurl")
    private String headimgurl;
    private String url;//接口返回的图片url

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
