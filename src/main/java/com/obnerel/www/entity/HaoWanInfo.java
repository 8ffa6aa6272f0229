/*
 * Holds a two-level list of tool groups. data is a list of ItemInfo groups, and each group carries
 * its tools as ChildBean entries under "_child". Both nested classes map the JSON key "status" to
 * a field named statusX through @SerializedName, while their other fields use their own names as
 * keys. Values stay as the JSON gives them, except ItemInfo.group_id, which is an int;
 * ChildBean.group_id is a String, so comparing a tool's group with its parent's group needs a
 * conversion. The accessors only store and return values.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：工具分组列表
 */
public class HaoWanInfo extends BaseMsg implements Serializable {

    /**
     * Null when the response has no data key, because nothing here replaces it with an empty list.
     */
    private List<ItemInfo> data;

    public List<ItemInfo> getData() {
        return data;
    }

    public void setData(List<ItemInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HaoWanInfo{" +
                "data=" + data +
                '}';
    }

    /**
     * One group: its sort key, display name niName, ode, status and group id, plus the list of
     * child tools.
     */
    public static class ItemInfo {
        /**
         * sort_id : 15
         * niName : 房源资源
         * ode : 1
         * status : 1
         * group_id : 1
         * _child : [ChildBean]
         */

        private String sort_id;
        private String niName;
        private String ode;
        /**
         * The JSON key stays "status" and only the Java name is statusX. Renaming the field keeps
         * the mapping, but changing the annotation string breaks it.
         */
        @SerializedName("status")
        private String statusX;
        /**
         * An int, so a missing group_id reads as 0, and a non-numeric value in the JSON makes Gson
         * fail to parse the response.
         */
        private int group_id;
        /**
         * May be null when a group has no _child key.
         */
        private List<ChildBean> _child;

        public int getGroup_id() {
            return group_id;
        }

        public String getNiName() {
            return niName;
        }

        public String getOde() {
            return ode;
        }

        public String getSort_id() {
            return sort_id;
        }

        public String getStatusX() {
            return statusX;
        }

        public List<ChildBean> get_child() {
            return _child;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public void setNiName(String niName) {
            this.niName = niName;
        }

        public void setOde(String ode) {
            this.ode = ode;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void set_child(List<ChildBean> _child) {
            this._child = _child;
        }

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "sort_id='" + sort_id + '\'' +
                    ", niName='" + niName + '\'' +
                    ", ode='" + ode + '\'' +
                    ", statusX='" + statusX + '\'' +
                    ", group_id=" + group_id +
                    ", _child=" + _child +
                    '}';
        }

        /**
         * One tool inside a group. Following the sample above, tool_id holds a path-like string
         * and upTime a number, and both are kept as strings.
         */
        public static class ChildBean {
            /**
             * tool_id : index.php?s=hfy
             * niName : 交易房源
             * status : 1
             * ode : 1
             * group_id : 1
             * sort_id : 0
             * upTime : 1486030656
             */

            private String tool_id;
            private String niName;
            private String url;
            @SerializedName("status")
            private String statusX;
            private String ode;
            /**
             * A String here, so "1" matches the parent's int 1 only after Integer.parseInt or
             * String.valueOf.
             */
            private String group_id;
            private String sort_id;
            /**
             * Kept as the raw string, and converting it to a time is left to callers.
             */
            private String upTime;
            private String image;

            public String getGroup_id() {
                return group_id;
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

            public String getSort_id() {
                return sort_id;
            }

            public String getStatusX() {
                return statusX;
            }

            public String getTool_id() {
                return tool_id;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getUrl() {
                return url;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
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

            public void setSort_id(String sort_id) {
                this.sort_id = sort_id;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public void setTool_id(String tool_id) {
                this.tool_id = tool_id;
            }

            public void setUpTime(String upTime) {
                this.upTime = upTime;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                // Prints every field, including url and image, which the sample above does not
                // list.
                return "ChildBean{" +
                        "tool_id='" + tool_id + '\'' +
                        ", niName='" + niName + '\'' +
                        ", url='" + url + '\'' +
                        ", statusX='" + statusX + '\'' +
                        ", ode='" + ode + '\'' +
                        ", group_id='" + group_id + '\'' +
                        ", sort_id='" + sort_id + '\'' +
                        ", upTime='" + upTime + '\'' +
                        ", image='" + image + '\'' +
                        '}';
            }
        }
    }
}
