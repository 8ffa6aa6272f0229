/*
 * Holds a list of help or about entries, each a HelpBean that pairs a display name niName with a
 * url string. Entries stay in the order given. list is null if it is never set, since no empty
 * list is created, and the accessors do no checks.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：帮助  关于信息
 */
public class HelpInfo extends BaseMsg implements Serializable {

    private List<HelpBean> list;

    public List<HelpBean> getList() {
        return list;
    }

    public void setList(List<HelpBean> list) {
        this.list = list;
    }

    public static class HelpBean implements Serializable {

        /**
         * niName : 关于我们
         * url : aaaaa
         */

        private String niName;
        private String url;

        public String getNiName() {
            return niName;
        }

        public String getUrl() {
            return url;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
