/*
 * Holds an ArrayList of IconInfo records, each a String-only holder read and written through
 * getters and setters. The outer class and IconInfo both extend BaseMsg, so each entry also
 * carries BaseMsg's members.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainMenu extends BaseMsg implements Serializable {

    /**
     * Typed as ArrayList rather than List, so setList accepts only an ArrayList or a subclass of
     * it.
     */
    private ArrayList<IconInfo> list;

    public ArrayList<IconInfo> getList() {
        return list;
    }

    public void setList(ArrayList<IconInfo> list) {
        this.list = list;
    }

    /**
     * Empty no-arg constructor. list stays null until setList runs.
     */
    public MainMenu() {
    }

    /**
     * Extends BaseMsg just as the outer class does, so each entry inherits BaseMsg's members in
     * addition to its own fields.
     */
    public static class IconInfo extends BaseMsg implements Serializable {
        private String ode;
        private String action;
        private String filiale_id;
        private String url;
        private String image;
        private String modle;
        private String niName;
        private String images;
        private String addTime;
        private String error_url;

        /**
         * Empty no-arg constructor. Every field starts as null.
         */
        public IconInfo() {
        }

        public String getAction() {
            return action;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getError_url() {
            return error_url;
        }

        public String getFiliale_id() {
            return filiale_id;
        }

        public String getImage() {
            return image;
        }

        public String getImages() {
            return images;
        }

        public String getModle() {
            return modle;
        }

        /**
         * Reads more, which is declared at the end of the class. Its position has no effect on
         * this accessor.
         */
        public String getMore() {
            return more;
        }

        public String getNiName() {
            return niName;
        }

        public String getOde() {
            return ode;
        }

        public String getUrl() {
            return url;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setError_url(String error_url) {
            this.error_url = error_url;
        }

        public void setFiliale_id(String filiale_id) {
            this.filiale_id = filiale_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setModle(String modle) {
            this.modle = modle;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOde(String ode) {
            this.ode = ode;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Last field of IconInfo, declared apart from the others but read and written by getMore
         * and setMore like any other field.
         */
        private String more;

    }


}
