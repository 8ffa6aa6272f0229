/*
 * Exposes BaseDao's generic operations for whatever table is named on construction.
 */
package com.obnerel.www.dao;

/**
 * 继承自BaseDao，为用户自定义相应表的操作借口
 */
public class CustomDao extends BaseDao {

    public CustomDao(String tableName) {
        super(tableName);
    }
}
