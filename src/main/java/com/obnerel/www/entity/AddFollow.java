/*
 * Serializable holder for the fields of a follow record: the Id, client id, follow time, type and
 * remark, plus app and act strings. All values are kept as strings, and nothing here checks or
 * converts them.
 */
package com.obnerel.www.entity;

import java.io.Serializable;

public class AddFollow implements Serializable {

    private String app;
    private String act;
    /**
     * Capitalized name, so any mapping that uses field names, such as Gson's default, sees "Id",
     * while the accessors are getId and setId.
     */
    private String Id;
    private String client_id;
    private String followTime;
    private String type;
    private String remark;

    public String getAct() {
        return act;
    }

    public String getApp() {
        return app;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getFollowTime() {
        return followTime;
    }

    public String getId() {
        return Id;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AddFollow{" +
                "app='" + app + '\'' +
                ", act='" + act + '\'' +
                ", Id='" + Id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", followTime='" + followTime + '\'' +
                ", type='" + type + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
