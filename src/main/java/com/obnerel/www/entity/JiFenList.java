/*
 * Models a paged list response on top of BaseMsg: page carries the paging counters and list holds
 * the entries. Each ListBean can point to an OptionBean through _option. Nothing here checks that
 * the list size agrees with pagesize or count. PageBean mixes types: limit and records stay text,
 * while count, page, next and pagesize are ints that read 0 when not set. Two accessor pairs,
 * getKey_idX and getStatusX, use names that differ from their fields.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JiFenList extends BaseMsg{

    /**
     * Null until set; toString then prints page=null.
     */
    private PageBean page;
    /**
     * Null until set, so callers must check before iterating; a null list and an empty list remain
     * distinct.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "JiFenList{" +
                "page=" + page +
                ", list=" + list +
                '}';
    }

    public static class PageBean {

        /**
         * As an int it defaults to 0, so an unset count cannot be told apart from a real zero.
         */
        private int count;
        private int page;
        /**
         * A plain int copied from the response; no method here moves page forward to next.
         */
        private int next;
        /**
         * Text, unlike pagesize, so a caller who needs it as a number must parse it and handle
         * text that is not a number.
         */
        private String limit;
        private String records;
        private int pagesize;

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

        public int getPagesize() {
            return pagesize;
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

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public void setRecords(String records) {
            this.records = records;
        }

        @Override
        public String toString() {
            return "PageBean{" +
                    "count=" + count +
                    ", page=" + page +
                    ", next=" + next +
                    ", limit='" + limit + '\'' +
                    ", records='" + records + '\'' +
                    ", pagesize=" + pagesize +
                    '}';
        }
    }

    public static class ListBean {

        /**
         * Mapped from key_id but exposed as getKey_idX and setKey_idX, and printed as key_idX by
         * toString; the JSON key follows the annotation, not those names.
         */
        @SerializedName("key_id")
        private String keyId;
        private String option_id;
        private String user_id;
        /**
         * A string, and separate from OptionBean's own jifen string; the two are not compared or
         * copied here.
         */
        private String jifen;
        private String addTime;
        private String mark;
        /**
         * Independent of addTime; set_addTime writes only this field.
         */
        private String _addTime;
        /**
         * Null when not set; toString prints it in Object's default form because OptionBean has no
         * toString.
         */
        private OptionBean _option;

        public String getAddTime() {
            return addTime;
        }

        public String getJifen() {
            return jifen;
        }

        public String getKey_idX() {
            return keyId;
        }

        public String getMark() {
            return mark;
        }

        public String getOption_id() {
            return option_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String get_addTime() {
            return _addTime;
        }

        public OptionBean get_option() {
            return _option;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public void setKey_idX(String keyId) {
            this.keyId = keyId;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void set_addTime(String _addTime) {
            this._addTime = _addTime;
        }

        public void set_option(OptionBean _option) {
            this._option = _option;
        }

        @Override
        public String toString() {
            // Labels keyId as key_idX to match the accessor names rather than the field.
            return "ListBean{" +
                    "key_idX='" + keyId + '\'' +
                    ", option_id='" + option_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", jifen='" + jifen + '\'' +
                    ", addTime='" + addTime + '\'' +
                    ", mark='" + mark + '\'' +
                    ", _addTime='" + _addTime + '\'' +
                    ", _option=" + _option +
                    '}';
        }

        /**
         * Static nested inside ListBean, so it can be created without a ListBean instance.
         */
        public static class OptionBean {

            private String option_id;
            private String niName;
            private String _icon;
            private String addTime;
            private String upTime;
            /**
             * The annotation repeats the field name. The accessors are getStatusX and setStatusX,
             * so under JavaBeans naming the property is statusX, not status.
             */
            @SerializedName("status")
            private String status;
            /**
             * Kept as a string; callers compare its text rather than a boolean.
             */
            private String every_day;
            private String mark;
            private String jifen;

            public String getAddTime() {
                return addTime;
            }

            public String getEvery_day() {
                return every_day;
            }

            public String getJifen() {
                return jifen;
            }

            public String getMark() {
                return mark;
            }

            public String getNiName() {
                return niName;
            }

            public String getOption_id() {
                return option_id;
            }

            public String getStatusX() {
                return status;
            }

            public String getUpTime() {
                return upTime;
            }

            public String get_icon() {
                return _icon;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setEvery_day(String every_day) {
                this.every_day = every_day;
            }

            public void setJifen(String jifen) {
                this.jifen = jifen;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public void setNiName(String niName) {
                this.niName = niName;
            }

            public void setOption_id(String option_id) {
                this.option_id = option_id;
            }

            public void setStatusX(String status) {
                this.status = status;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void set_icon(String _icon) {
                this._icon = _icon;
            }
        }
    }
}
