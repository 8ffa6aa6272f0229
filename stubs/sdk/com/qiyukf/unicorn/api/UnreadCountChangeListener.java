/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.UnreadCountChangeListener
 * (served by no registry): told when the number of unread customer-service messages changes. The
 * stand-in keeps no unread count, so it never calls one; the app only declares one.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
