/*
 * Carries the result of a filtered listing query as an ArrayList of HouseSourceData on top of
 * BaseMsg. toString shows only the list, not inherited fields.
 */
package com.obnerel.www.entity;

import java.util.ArrayList;

/**
 * 资产列表过滤查询
 */
public class HouseListData extends BaseMsg {

    private ArrayList<HouseSourceData> list;

    public ArrayList<HouseSourceData> getList() {
        return list;
    }

    public void setList(ArrayList<HouseSourceData> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "HouseListData{" +
                "list=" + list +
                '}';
    }
}
