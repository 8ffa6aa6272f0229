/*
 * Carries a list of banner entries along with the BaseMsg status fields. The nested Banner type
 * describes one entry: ad id, display name, outline, target url, location id, status, start and
 * end times, add and update times, image, error url and action. Every Banner value stays a string
 * exactly as received, so times and ids are not parsed or checked here. Banner is static, so it
 * can be built without an enclosing BannerInfo.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class BannerInfo extends BaseMsg implements Serializable {

    /**
     * Null until set or parsed, and an absent list is not replaced by an empty one, so callers
     * that iterate it should check for null first.
     */
    private List<Banner> list;

    public List<Banner> getList() {
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "list=" + list +
                '}';
    }

    public static class Banner implements Serializable {
        private String ad_id;
        private String niName;
        private String outline;
        private String url;
        private String location_id;
        private String status;
        /**
         * begTime and endTime are plain strings, so any comparison with the current time must
         * parse them first. String order matches time order only for a fixed-width format.
         */
        private String begTime;
        private String endTime;
        private String addTime;
        private String upTime;
        private String ode;
        private String image;

        /**
         * error_url and action are not included in the toString output.
         */
        private String error_url;
        private String action;

        public String getAction() {
            return action;
        }

        public String getAd_id() {
            return ad_id;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getBegTime() {
            return begTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getError_url() {
            return error_url;
        }

        public String getImage() {
            return image;
        }

        public String getLocation_id() {
            return location_id;
        }

        public String getNiName() {
            return niName;
        }

        public String getOde() {
            return ode;
        }

        public String getOutline() {
            return outline;
        }

        public String getStatus() {
            return status;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getUrl() {
            return url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setBegTime(String begTime) {
            this.begTime = begTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setError_url(String error_url) {
            this.error_url = error_url;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOde(String ode) {
            this.ode = ode;
        }

        public void setOutline(String outline) {
            this.outline = outline;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Puts each field after the first on its own line for readable logs; the line breaks are
         * part of the returned string, so it is not suited to single-line parsing.
         */
        @Override
        public String toString() {
            return "Banner{" +
                    "ad_id='" + ad_id + '\'' +
                    ",\n niName='" + niName + '\'' +
                    ", \n outline='" + outline + '\'' +
                    ", \n url='" + url + '\'' +
                    ", \n location_id='" + location_id + '\'' +
                    ", \n status='" + status + '\'' +
                    ", \n begTime='" + begTime + '\'' +
                    ", \n endTime='" + endTime + '\'' +
                    ", \n addTime='" + addTime + '\'' +
                    ", \n upTime='" + upTime + '\'' +
                    ", \n ode='" + ode + '\'' +
                    ", \n image='" + image + '\'' +
                    '}';
        }
    }
}
