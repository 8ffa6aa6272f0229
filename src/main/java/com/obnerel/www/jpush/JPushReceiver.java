/*
 * Receives JPush broadcasts, logs every intent's extras, then dispatches by action. Custom
 * messages become a local notification with id 1. Received and opened notifications go to
 * NotificationHandler, and any other action is only logged. The static notificationManager is
 * refreshed at the start of each onReceive, so both the private helper and the opened branch use
 * the current context's service.
 */
package com.obnerel.www.jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Public and static, and reassigned from the incoming context on every broadcast before any
     * use.
     */
    public static NotificationManager notificationManager;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * The title comes from the raw JSON extras string, and the body and ticker come from the
     * message text. The fixed id 1 means a new custom message replaces the previous one, and the
     * opened branch can cancel it by that id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(Context context, Bundle bundle) {
        Notification.Builder builder = new Notification.Builder(context);
        String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        builder.setTicker(content);
        builder.setSmallIcon(R.drawable.ic_red_system_push);
        builder.setContentTitle(msg);
        builder.setContentText(content);
        builder.setOngoing(false);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Builds a single log line that lists each extra as key => value, in the bundle's key order.
     */
    private void logIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuffer sb = new StringBuffer();
        sb.append("onReceive - " + intent.getAction() + ", extras: ");
        sb.append("Bundle{");
        for (String key : extras.keySet()) {
            sb.append(" " + key + " => " + extras.get(key) + ";");
        }
        sb.append(" }");
        logger.d(sb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();
        logIntent(intent);
        // Custom messages are not shown by JPush itself, so they are posted here as a local
        // notification; ordinary notifications are only recorded.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { //接收到自定义推送

            logger.d("接收到推送下来的自定义消息 EXTRA_EXTRA: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            logger.d("接收到推送下来的自定义消息 EXTRA_MESSAGE: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            showNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { //接收到通知
            logger.d("接收到了通知 EXTRA_NOTIFICATION_TITLE: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            logger.d("接收到了通知 EXTRA_NOTIFICATION_ALERT: " + bundle.getString(JPushInterface.EXTRA_ALERT));
            NotificationHandler.handleReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { //用户点击打开了通知
            logger.d("用户点击打开了通知");
            // Removes the custom-message notification posted with id 1 before routing the opened
            // payload.
            notificationManager.cancel(1);
            NotificationHandler.handleOpened(context, bundle);
        } else {
            logger.w("Unhandled intent - " + intent.getAction());
        }
    }
}
