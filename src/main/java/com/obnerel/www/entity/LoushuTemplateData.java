/*
 * Holds a list of Template records whose fields carry Gson annotations; three JSON keys are
 * renamed onto camel-case fields with @SerializedName. Apart from the accessors, getCover is the
 * only method that changes data on the way out: it turns the stored cover value into a full
 * address against a fixed host prefix. toString and Java serialization still see the raw cover
 * field, not that address.
 */
package com.obnerel.www.entity;

import com.galvafen.library.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 楼书模板数据
 */
public class LoushuTemplateData extends BaseMsg implements Serializable {
    /**
     * Null until setList runs, and printed by toString as list=null in that case.
     */
    private List<Template> list;

    public List<Template> getList() {
        return list;
    }

    public void setList(List<Template> list) {
        this.list = list;
    }

    /**
     * Concatenates the list, so the list's own toString runs and expands each Template in turn.
     */
    @Override
    public String toString() {
        return "LoushuTemplateData{" +
                "list=" + list +
                '}';
    }

    public static class Template implements Serializable {
        /**
         * templateId, tplId and groupId are bound by Gson to template_id, tpl_id and group_id.
         * ad_id and the remaining fields use their own names as keys.
         */
        @SerializedName("template_id")
        private String templateId;
        private String ad_id;
        @SerializedName("tpl_id")
        private String tplId;
        private String niName;
        @SerializedName("group_id")
        private String groupId;
        private String ode;
        private String status;
        private String upTime;
        private String addTime;
        private String image;
        private String cover;
        private String url;
        private String icon;
        /**
         * Primitive, so it defaults to 0 and cannot be null, unlike the String fields around it.
         */
        private int is_exchange;
        private String jifen;
        private String views;
        private String web_view_url;

        public String getAd_id() {
            return ad_id;
        }

        public String getAddTime() {
            return addTime;
        }

        /**
         * Relative cover paths are prefixed with the site host.
         */
        public String getCover() {
            // Three cases. When StringUtils.isEmpty reports cover empty, the method returns ""
            // rather than null. A value that already starts with the host prefix is returned
            // unchanged. Any other value gets the prefix, then File.separator, then the stored
            // value. For example, with File.separator "/", cover "a/b.jpg" becomes the prefix
            // followed by "/a/b.jpg". The field itself is never rewritten, so every call rebuilds
            // the result.
            return StringUtils.isEmpty(cover) ? "" : cover.startsWith("http://www.app-host.example/") ? cover : "http://www.app-host.example/" + File.separator + cover;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public int getIs_exchange() {
            return is_exchange;
        }

        public String getJifen() {
            return jifen;
        }

        public String getNiName() {
            return niName;
        }

        public String getOde() {
            return ode;
        }

        public String getStatus() {
            return status;
        }

        public String getTemplateId() {
            return templateId;
        }

        public String getTplId() {
            return tplId;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getUrl() {
            return url;
        }

        public String getViews() {
            return views;
        }

        public String getWeb_view_url() {
            return web_view_url;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        /**
         * Stores the raw value. getCover, not this setter, adds the prefix.
         */
        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_exchange(int is_exchange) {
            this.is_exchange = is_exchange;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOde(String ode) {
            this.ode = ode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public void setTplId(String tplId) {
            this.tplId = tplId;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void setWeb_view_url(String web_view_url) {
            this.web_view_url = web_view_url;
        }

        /**
         * Shows the raw cover field, not getCover's prefixed form, and leaves out is_exchange,
         * jifen, views and web_view_url.
         */
        @Override
        public String toString() {
            return "Template{" +
                    "templateId='" + templateId + '\'' +
                    ", ad_id='" + ad_id + '\'' +
                    ", tplId='" + tplId + '\'' +
                    ", niName='" + niName + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", ode='" + ode + '\'' +
                    ", status='" + status + '\'' +
                    ", upTime='" + upTime + '\'' +
                    ", addTime='" + addTime + '\'' +
                    ", image='" + image + '\'' +
                    ", cover='" + cover + '\'' +
                    ", url='" + url + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
