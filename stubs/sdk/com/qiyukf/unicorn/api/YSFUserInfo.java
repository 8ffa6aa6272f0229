/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.YSFUserInfo (served by no
 * registry): who the visitor is, given to Unicorn.setUserInfo.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    /** The visitor's id */
    public String userId;
    /**
     * The visitor's details as JSON text: an array of objects with "key", "value" and optionally
     * "label", "index" and "hidden"
     */
    public String data;
}
