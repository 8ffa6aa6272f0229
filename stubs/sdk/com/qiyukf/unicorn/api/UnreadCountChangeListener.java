/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.UnreadCountChangeListener
 * (served by no registry): told when the number of unread customer-service messages changes.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
