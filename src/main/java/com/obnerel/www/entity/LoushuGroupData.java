/*
 * Holds a flat list of LoushuGroup records, each a plain holder of four String values read and
 * written through getters and setters.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 楼书分组列表
 */
public class LoushuGroupData extends BaseMsg implements Serializable {
    /**
     * Null until set. The same reference is stored and returned.
     */
    private List<LoushuGroup> list;

    public List<LoushuGroup> getList() {
        return list;
    }

    public void setList(List<LoushuGroup> list) {
        this.list = list;
    }

    public static class LoushuGroup implements Serializable {
        /**
         * Gson reads and writes this field under the JSON key group_id, while the other three
         * fields use their own names as keys.
         */
        @SerializedName("group_id")
        private String groupId;
        private String niName;
        private String ode;
        private String status;

        public String getGroupId() {
            return groupId;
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

        public void setGroupId(String groupId) {
            this.groupId = groupId;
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
    }
}
