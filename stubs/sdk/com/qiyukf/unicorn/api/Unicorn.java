/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.Unicorn (served by no
 * registry). No customer-service server is reached: the service "chat" is a plain screen
 * (CustomerServiceActivity) showing its title, where it was opened from and the visitor's details.
 * No agent ever writes, so there is no unread count to report.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Unicorn {

    private static YSFOptions options = new YSFOptions();
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    /**
     * Keeps the options (new defaults when null) and the image loader the service screen uses for
     * the visitor's avatar; the app key is not needed, as no server is reached.
     *
     * @return true
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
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
