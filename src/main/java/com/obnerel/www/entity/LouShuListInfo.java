/*
 * Carries a two-level list payload that has no behaviour beyond accessors and toString. The outer
 * list holds LouShuList entries, and each entry may nest its own _child list of LouShuInfo items.
 * Data goes in through the setters and comes out through the getters, with no validation, copying
 * or defaulting on the way. Every field except is_exchange is a String, so ids and other
 * number-like values arrive as text and callers must parse them. Both nested types implement
 * Serializable, so entries held in the lists can go through Java serialization with the outer
 * object.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class LouShuListInfo extends BaseMsg implements Serializable {
    /**
     * Null until setList runs. getList returns the stored reference itself, so edits made through
     * it change this object's list.
     */
    private List<LouShuList> list;

    public List<LouShuList> getList() {
        return list;
    }

    public void setList(List<LouShuList> list) {
        this.list = list;
    }

    /**
     * One outer entry. It shares template_id, niName, group_id, ode, status, image, url, views and
     * web_view_url with LouShuInfo, adds icon, jifen and is_exchange, and keeps its children in
     * _child.
     */
    public static class LouShuList implements Serializable {
        private String group_id;
        private String niName;
        private String ode;
        private String icon;
        private String status;
        private String image;
        private String jifen;
        private String url;
        private String template_id;
        private String views;
        private String web_view_url;
        /**
         * The only primitive field. It starts at 0 and cannot be null, so an unset value cannot be
         * told apart from an explicit 0.
         */
        private int is_exchange;

        public String getGroup_id() {
            return group_id;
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

        public String getTemplate_id() {
            return template_id;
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

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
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

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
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
         * Prints group_id, niName, ode, status, image, url, template_id and _child only. icon,
         * jifen, views, web_view_url and is_exchange are left out. A null String prints inside the
         * quotes, e.g. group_id='null'.
         */
        @Override
        public String toString() {
            // _child is joined by string concatenation, so the list's own toString is used and
            // each child goes through LouShuInfo's multi-line toString. A null list prints as
            // _child=null.
            return "LouShuList{" +
                    "group_id='" + group_id + '\'' +
                    ", niName='" + niName + '\'' +
                    ", ode='" + ode + '\'' +
                    ", status='" + status + '\'' +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    ", template_id='" + template_id + '\'' +
                    ", _child=" + _child +
                    '}';
        }

        /**
         * Declared after toString, which is legal because the order of instance fields does not
         * limit their use in methods. It is null for an entry whose children were never set.
         */
        private List<LouShuInfo> _child;

        /**
         * Returns the stored list itself, so children can be added or removed in place.
         */
        public List<LouShuInfo> get_child() {
            return _child;
        }

        public void set_child(List<LouShuInfo> _child) {
            this._child = _child;
        }

        /**
         * Child item of a LouShuList entry, with only String fields. Unlike its parent it has
         * upTime, addTime, uses and icon_id, and it has no icon, jifen or is_exchange.
         */
        public static class LouShuInfo implements Serializable {
            private String template_id;
            private String niName;
            private String group_id;
            private String ode;
            private String status;
            private String upTime;
            private String addTime;
            private String uses;
            private String icon_id;
            private String image;
            private String url;
            private String views;
            private String web_view_url;

            public String getAddTime() {
                return addTime;
            }

            public String getGroup_id() {
                return group_id;
            }

            public String getIcon_id() {
                return icon_id;
            }

            public String getImage() {
                return image;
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

            public String getTemplate_id() {
                return template_id;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getUrl() {
                return url;
            }

            public String getUses() {
                return uses;
            }

            public String getViews() {
                return views;
            }

            public String getWeb_view_url() {
                return web_view_url;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public void setIcon_id(String icon_id) {
                this.icon_id = icon_id;
            }

            public void setImage(String image) {
                this.image = image;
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

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUses(String uses) {
                this.uses = uses;
            }

            public void setViews(String views) {
                this.views = views;
            }

            public void setWeb_view_url(String web_view_url) {
                this.web_view_url = web_view_url;
            }

            /**
             * Puts each field after a newline and two spaces, so a parent entry with several
             * children prints across many lines.
             */
            @Override
            public String toString() {
                return "LouShuInfo{" +
                        "template_id='" + template_id + '\'' +
                        ", \n  niName='" + niName + '\'' +
                        ", \n  group_id='" + group_id + '\'' +
                        ", \n  ode='" + ode + '\'' +
                        ", \n  status='" + status + '\'' +
                        ", \n  upTime='" + upTime + '\'' +
                        ", \n  addTime='" + addTime + '\'' +
                        ", \n  uses='" + uses + '\'' +
                        ", \n  icon_id='" + icon_id + '\'' +
                        ", \n  image='" + image + '\'' +
                        ", \n  url='" + url + '\'' +
                        ", \n  views='" + views + '\'' +
                        ", \n  web_view_url='" + web_view_url + '\'' +
                        '}';
            }
        }
    }
}
