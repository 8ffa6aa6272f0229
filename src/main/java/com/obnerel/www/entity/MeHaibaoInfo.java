/*
 * Holds one page of results: a list of HaibaoInfo entries plus a PageBean of paging counters,
 * alongside whatever BaseMsg declares. Each HaibaoInfo may hold a LoupanBean, so one response maps
 * into a three-level tree of MeHaibaoInfo, its HaibaoInfo items, and each item's LoupanBean. The
 * nested types are static, so a reflective mapper or Java deserialization can build them without
 * an enclosing instance. Every type here is plain state behind get/set pairs, and no method
 * validates, converts or derives anything.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only list and page to BaseMsg; the pair is set independently, so a list can be present with
 * no page or the reverse.
 */
public class MeHaibaoInfo extends BaseMsg implements Serializable {
    /**
     * Null until setList is called or the source data carries the key; nothing here replaces a
     * missing list with an empty one.
     */
    private List<HaibaoInfo> list;
    /**
     * Paging state for list; when it is null, no counters are available at all.
     */
    private PageBean page;

    public List<HaibaoInfo> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setList(List<HaibaoInfo> list) {
        this.list = list;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * The counters mix types: count, next and page are ints that read 0 when unset, while limit
     * and records are Strings kept as given, so a caller must parse those two before doing
     * arithmetic with them.
     */
    public static class PageBean implements Serializable {
        private int count;
        private String limit;
        private int next;
        private int page;
        private String records;

        public int getCount() {
            return count;
        }

        public String getLimit() {
            return limit;
        }

        public int getNext() {
            return next;
        }

        public int getPage() {
            return page;
        }

        public String getRecords() {
            return records;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setNext(int next) {
            this.next = next;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRecords(String records) {
            this.records = records;
        }
    }

    /**
     * One entry of list; every scalar is a String, so prices, areas and ids arrive as text and are
     * neither checked nor converted here.
     */
    public static class HaibaoInfo implements Serializable {
        private String addTime;
        private String haibao2_id;
        private String huxing;
        private String image;
        private String loupan_url;
        /**
         * LoupanBean, like its enclosing classes, implements Serializable.
         */
        private LoupanBean _loupan;

        /**
         * Returns null when the entry has no nested LoupanBean; nothing here falls back to
         * loupan_url.
         */
        public LoupanBean get_loupan() {
            return _loupan;
        }

        public void set_loupan(LoupanBean _loupan) {
            this._loupan = _loupan;
        }

        private String maidian;
        private String mianji;
        private String niName;
        private String price;
        private String user_id;
        private String web_view_url;
        /**
         * _price and _mianji are stored apart from price and mianji, and each setter writes only
         * its own field, so setting price leaves _price unchanged and the two can hold different
         * values.
         */
        private String _price;
        private String _mianji;

        public String get_mianji() {
            return _mianji;
        }

        public void set_mianji(String _mianji) {
            this._mianji = _mianji;
        }

        public String get_price() {
            return _price;
        }

        public void set_price(String _price) {
            this._price = _price;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getHaibao2_id() {
            return haibao2_id;
        }

        public String getHuxing() {
            return huxing;
        }

        public String getImage() {
            return image;
        }

        public String getLoupan_url() {
            return loupan_url;
        }

        public String getMaidian() {
            return maidian;
        }

        public String getMianji() {
            return mianji;
        }

        public String getNiName() {
            return niName;
        }

        public String getPrice() {
            return price;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getWeb_view_url() {
            return web_view_url;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setHaibao2_id(String haibao2_id) {
            this.haibao2_id = haibao2_id;
        }

        public void setHuxing(String huxing) {
            this.huxing = huxing;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLoupan_url(String loupan_url) {
            this.loupan_url = loupan_url;
        }

        public void setMaidian(String maidian) {
            this.maidian = maidian;
        }

        public void setMianji(String mianji) {
            this.mianji = mianji;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setWeb_view_url(String web_view_url) {
            this.web_view_url = web_view_url;
        }

        /**
         * Static nested class, so it can be created as new HaibaoInfo.LoupanBean() with no
         * HaibaoInfo instance; zan, views and comments are Strings, so counts come back as text.
         */
        public static class LoupanBean implements Serializable {

            private String address;
            private String code;
            private String zan;
            private String views;
            private String comments;

            public String getAddress() {
                return address;
            }

            public String getCode() {
                return code;
            }

            public String getComments() {
                return comments;
            }

            public String getViews() {
                return views;
            }

            public String getZan() {
                return zan;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public void setViews(String views) {
                this.views = views;
            }

            public void setZan(String zan) {
                this.zan = zan;
            }
        }
    }
}
