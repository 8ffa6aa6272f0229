/*
 * Carries app upgrade data on top of whatever BaseMsg holds: four string fields with plain
 * accessors and no checks, so any field may be null when the source leaves it out.
 */
package com.obnerel.www.entity;

/**
 * 升级信息
 */

public class UpdateAppInfo extends BaseMsg {


    private String addTime;//发布时间
    private String desc;//版本描述
    private String niName;//版本名称
    private String url;//apk下载的路径


    public String getAddTime() {
        return addTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getNiName() {
        return niName;
    }

    public String getUrl() {
        return url;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints niName unquoted and url, desc and addTime in single quotes, while null fields
        // show as the text null.
        return "UpdateApp{" +
                ", niName=" + niName +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", addTime='" + addTime + '\'' +
                '}';
    }
}
