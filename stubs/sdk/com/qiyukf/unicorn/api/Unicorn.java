/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.Unicorn (served by no
 * registry). No customer-service server is reached: the service "chat" is a plain screen
 * (CustomerServiceActivity) showing its title, where it was opened from and the visitor's details.
 * No agent ever writes, so the unread count stays 0 and unread listeners are kept but never called.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {

    private static String appKey;
    private static YSFOptions options = new YSFOptions();
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> unreadListeners = new CopyOnWriteArrayList<>();

    private Unicorn() {
    }

    /**
     * Keeps the app key, the options (new defaults when null) and the image loader the service
     * screen uses for the visitor's avatar.
     *
     * @return true
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.options = options != null ? options : new YSFOptions();
        Unicorn.imageLoader = imageLoader;
        return true;
    }

    /**
     * Sets who the visitor is (null forgets the visitor); the service screen shows these details.
     *
     * @return true
     */
    public static boolean setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
        return true;
    }

    /**
     * Opens the service screen under the given title. A context that is not an Activity opens it
     * in a new task.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.putExtra(CustomerServiceActivity.EXTRA_TITLE, title);
        if (source != null) {
            intent.putExtra(CustomerServiceActivity.EXTRA_SOURCE_URI, source.sourceUri);
            intent.putExtra(CustomerServiceActivity.EXTRA_SOURCE_TITLE, source.sourceTitle);
            intent.putExtra(CustomerServiceActivity.EXTRA_SOURCE_CUSTOM, source.custom);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds (add true) or removes (add false) a listener for the unread count.
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (listener == null) {
            return;
        }
        if (add) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }

    /**
     * The number of unread customer-service messages: always 0, as no agent writes.
     */
    public static int getUnreadCount() {
        return 0;
    }

    static YSFOptions options() {
        return options;
    }

    static UnicornImageLoader imageLoader() {
        return imageLoader;
    }

    static YSFUserInfo userInfo() {
        return userInfo;
    }
}
