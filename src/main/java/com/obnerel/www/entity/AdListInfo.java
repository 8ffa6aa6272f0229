/*
 * Wraps a list of AdInfo items together with the status, message and error fields it inherits from
 * BaseMsg.
 */
package com.obnerel.www.entity;

import java.util.List;

public class AdListInfo extends BaseMsg {
    private List<AdInfo> list;

    public List<AdInfo> getList() {
        return list;
    }

    public void setList(List<AdInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "AdListInfo{" +
                "list=" + list +
                '}';
    }
}
