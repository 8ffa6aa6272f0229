/*
 * Holds a list of ClassIfiedInfo sections. Each section carries its own count, key_id, title, more
 * and webview values and a list of ItemList entries. It is a pure data holder: setters store
 * values and references, and getters return them unchanged, with no check that ties count to the
 * real size of the list. ItemList spreads its fields over two declaration blocks, one at the top
 * and one after the accessors, and all of them belong to the same object.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

public class MainInfo extends BaseMsg implements Serializable {
    /**
     * Named data, while the sibling entities use list. Null until setData runs.
     */
    private List<ClassIfiedInfo> data;

    public List<ClassIfiedInfo> getData() {
        return data;
    }

    public void setData(List<ClassIfiedInfo> data) {
        this.data = data;
    }

    public static class ClassIfiedInfo implements Serializable {
        /**
         * Stored apart from list, so nothing guarantees that count equals list.size(). Read the
         * list itself when its length matters.
         */
        private int count;
        private int key_id;
        private List<ItemList> list;
        private String more;
        private String title;
        /**
         * The int fields here start at 0 when never set, so a missing key_id or webview looks the
         * same as an explicit 0.
         */
        private int webview;

        public int getCount() {
            return count;
        }

        public int getKey_id() {
            return key_id;
        }

        public List<ItemList> getList() {
            return list;
        }

        public String getMore() {
            return more;
        }

        public String getTitle() {
            return title;
        }

        public int getWebview() {
            return webview;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setKey_id(int key_id) {
            this.key_id = key_id;
        }

        public void setList(List<ItemList> list) {
            this.list = list;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWebview(int webview) {
            this.webview = webview;
        }

        public static class ItemList implements Serializable {
            /**
             * First block of ItemList fields. The rest (icon_id, image, jifen, niName,
             * virtual_views, web_view_url and views) are declared after the accessors, which Java
             * allows because field order does not limit method access.
             */
            private String template_id, group_id, ode, is_weixin, is_wxapp,
                    template_name, is_delete, addTime, upTime, uses, icon;
            /**
             * Primitive, so it reads 0 until set and can never be null.
             */
            private int is_exchange;

            public String getAddTime() {
                return addTime;
            }

            public String getGroup_id() {
                return group_id;
            }

            public String getIcon() {
                return icon;
            }

            /**
             * Reads icon_id from the second field block. It is separate from icon, which has its
             * own getter.
             */
            public String getIcon_id() {
                return icon_id;
            }

            public String getImage() {
                return image;
            }

            public String getIs_delete() {
                return is_delete;
            }

            public int getIs_exchange() {
                return is_exchange;
            }

            public String getIs_weixin() {
                return is_weixin;
            }

            public String getIs_wxapp() {
                return is_wxapp;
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

            public String getTemplate_id() {
                return template_id;
            }

            public String getTemplate_name() {
                return template_name;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getUses() {
                return uses;
            }

            /**
             * views is an int while virtual_views is a String, so comparing or combining the two
             * needs virtual_views parsed first.
             */
            public int getViews() {
                return views;
            }

            public String getVirtual_views() {
                return virtual_views;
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

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setIcon_id(String icon_id) {
                this.icon_id = icon_id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setIs_delete(String is_delete) {
                this.is_delete = is_delete;
            }

            public void setIs_exchange(int is_exchange) {
                this.is_exchange = is_exchange;
            }

            public void setIs_weixin(String is_weixin) {
                this.is_weixin = is_weixin;
            }

            public void setIs_wxapp(String is_wxapp) {
                this.is_wxapp = is_wxapp;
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

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            public void setTemplate_name(String template_name) {
                this.template_name = template_name;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setUses(String uses) {
                this.uses = uses;
            }

            public void setViews(int views) {
                this.views = views;
            }

            public void setVirtual_views(String virtual_views) {
                this.virtual_views = virtual_views;
            }

            public void setWeb_view_url(String web_view_url) {
                this.web_view_url = web_view_url;
            }

            /**
             * Second field block. Together with the first it holds every field the accessors above
             * use.
             */
            private String icon_id, image, jifen, niName, virtual_views, web_view_url;
            /**
             * Defaults to 0 when unset, so an entry with no value and one with zero views look
             * alike.
             */
            private int views;

        }
    }
}
