/*
 * Wraps the detail of one resale, new or rental listing as a single HouseInfoResult under data, on
 * top of BaseEntity. toString prints only data.
 */
package com.obnerel.www.entity;

/**
 * 描述：二手房、新房、租赁房源详情
 */

public class HouseInfo extends BaseEntity {
    /**
     * data : {}
     */

    private HouseInfoResult data;

    public HouseInfoResult getData() {
        return data;
    }

    public void setData(HouseInfoResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HouseInfo{" +
                "data=" + data +
                '}';
    }
}
