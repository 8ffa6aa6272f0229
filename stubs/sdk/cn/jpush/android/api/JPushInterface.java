/*
 * Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface (served by no registry).
 * No push server is reached and no push ever arrives: init does nothing, setAlias only keeps the
 * alias on the device, and the clear calls remove notifications from the status bar. The
 * ACTION_ and EXTRA_ names are what an app's push receiver reads from the broadcast intent.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {

    /** Broadcast action: a custom (in-app) message arrived */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast action: a notification was shown */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast action: the user opened a notification */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra (String): the extra fields sent with a push, as JSON text */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Extra (String): the text of a custom message */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra (String): the title of a notification */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    /** Extra (String): the text of a notification */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** Extra (int): the id the notification was shown under */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFERENCES = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final int SUCCESS = 0;

    private JPushInterface() {
    }

    /** Starts the push service; the stand-in has no service to start. */
    public static void init(Context context) {
    }

    /**
     * Keeps the alias on the device (an empty or null alias removes it) and reports success (code
     * 0) to the callback on the main thread.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (alias == null || alias.length() == 0) {
            editor.remove(KEY_ALIAS);
        } else {
            editor.putString(KEY_ALIAS, alias);
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(SUCCESS, alias, Collections.<String>emptySet());
                }
            });
        }
    }

    /**
     * Removes every notification of the app from the status bar. The stand-in cannot tell the push
     * notifications from the app's own, so all of them go.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = notificationManager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Removes the notification shown under the given id (the EXTRA_NOTIFICATION_ID of its
     * broadcast).
     */
    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = notificationManager(context);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
