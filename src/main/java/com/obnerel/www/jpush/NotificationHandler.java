/*
 * Turns JPush notification payloads into app events and screens. handleReceived parses the JSON
 * extras and posts a BaseEvent to either the system or the message list, plus an unread-count
 * refresh. It also records the notification id against a type in the AppContext map, which
 * clearNotificationsByType later reads to cancel every notification of one type. handleOpened
 * parses the same extras, appends the logged-in user's id to any url, and then either routes by
 * action or opens a message screen. showNotification posts a separate local notification that
 * opens a given activity.
 */
package com.obnerel.www.jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.galvafen.library.AppManager;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.JPushExtras;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.event.GetUnReadMessageEvent;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;

public class NotificationHandler {
    private static final Logger logger = LoggerFactory.getLogger(NotificationHandler.class);

    /**
     * Does nothing when the bundle is null or has no extras string; the alert text overwrites the
     * parsed content.
     */
    public static void handleReceived(Context context,Bundle bundle) {
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            logger.d("接收到的数据:-------------->"+bundle.toString());
            if (!StringUtils.isEmpty(extras) ) {
                JPushExtras jPushExtras = GsonUtils.fromJson(extras, JPushExtras.class);
                jPushExtras.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                SparseArray<String> notificationIds=   AppContext.getAppContext().getNotificationIds();
                // SparseArray keeps keys sorted, so removeAt(0) drops the smallest id. Trimming
                // before put caps the map at six distinct ids: for example, six entries drop to
                // five, and the new id makes six again.
                if (notificationIds.size()>5)
                    notificationIds.removeAt(0);
                // A non-null system_push marks a system message: event type 3 goes to system_push,
                // and the id is tagged system_push. Otherwise type 0 goes to MsgFragment, and the
                // id is tagged with the message key id.
                if (jPushExtras.getSystem_push() != null) {
                    EventHub.post(new BaseEvent("system_push", 3,jPushExtras));
                    notificationIds.put(notificationId,"system_push");
                }else {
                    URLBuilder builder = new URLBuilder(""+jPushExtras.getUrl());
                    if(AppContext.getAppContext().isLoggedIn()){
                        builder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
                    }
                    jPushExtras.setUrl(builder.build());
                    EventHub.post(new BaseEvent("MsgFragment", 0,jPushExtras));
                    notificationIds.put(notificationId,jPushExtras.getKeyId());
                }
                // Saves the trimmed and updated map back to AppContext before listeners are told
                // to refresh the unread count.
                AppContext.getAppContext().setNotificationIds(notificationIds);
                EventHub.post(new GetUnReadMessageEvent(false));
            }
        }
    }

    /**
     * System pushes open MessageDetailActivity as type system; others open TemplateWebViewActivity
     * with the given type. Both carry the key id and url. NEW_TASK lets a non-activity context,
     * such as the receiver's, start the screen.
     */
    private static void startMessageActivity(Context context, JPushExtras extras,String type) {
        Intent intent = new Intent();
        if (extras.getSystem_push() != null) {
            intent.putExtra("param_message_type", "system");
            intent.setClass(context, MessageDetailActivity.class);
        } else {
            intent.setClass(context, TemplateWebViewActivity.class);
            intent.putExtra("param_message_type", type);
        }
        intent.putExtra("param_key_id", extras.getKeyId());
        intent.putExtra("h5url",""+extras.getUrl());
        logger.e("点击了通知--->1"+extras.getConversationId());
        logger.e("点击了通知--->2"+extras.getReplyId());
        logger.e("点击了通知--->3"+type);
        // Only a caller passing system gets the admin reply name; handleOpened passes user.
        if(StringUtils.equals(type,"system")){
            intent.putExtra("param_message_reply_name",AppContext.getAppContext().getString(R.string.admin_name));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // After the start request, keeps asking AppManager to finish its current activity until
        // that activity is a MainActivity or none remains.
        boolean flag=true;
        while (flag){
            if(AppManager.getInstance().currentActivity()!=null) {
                if (!(AppManager.getInstance().currentActivity() instanceof MainActivity)) {
                    AppManager.getInstance().finishActivity();
                } else {
                    flag = false;
                }
            }else {
                flag=false;
            }
        }
    }

    /**
     * Cancels each JPush notification whose recorded type equals the given type and removes it
     * from the map, saving the map after every removal.
     */
    public static void clearNotificationsByType(Context context, String type){
        SparseArray<String> notificationIds=   AppContext.getAppContext().getNotificationIds();
            for (int i = 0; i <notificationIds.size(); i++) {
                if (StringUtils.equals(notificationIds.valueAt(i), type)) {
                    JPushInterface.clearNotificationById(context, notificationIds.keyAt(i));
                    // removeAt shifts later entries down one index, so the scan restarts instead
                    // of skipping the entry that moves into slot i.
                    notificationIds.removeAt(i);
                    AppContext.getAppContext().setNotificationIds(notificationIds);
                    // restart the scan from the first entry
                    i = -1;
                }
            }
    }

    /**
     * Posts an auto-cancelling notification with fixed id 12, separate from the receiver's id 1;
     * tapping it opens the given activity class.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public  static  void showNotification(String title, String content, Context context, Class<?> push) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        Intent alertIntent = new Intent(context, push);
        PendingIntent pendAlert = PendingIntent.getActivity(context, 0, alertIntent, 0);
        builder.setContentIntent(pendAlert);
        builder.setOngoing(false);
        notificationManager.notify(12, builder.build());
    }

    /**
     * Does nothing for a null bundle or empty extras. A non-empty url gets user_id appended when
     * someone is logged in, before either branch uses it.
     */
    public  static  void handleOpened(Context context, Bundle bundle) {
        logger.d("onOpened");
        if (bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if(!StringUtils.isEmpty(extras)) {
                JPushExtras jPushExtras = GsonUtils.fromJson(extras, JPushExtras.class);
                logger.d("极光推送数据详情:" + jPushExtras.toString());
                if (StringUtils.isNotEmpty(jPushExtras.getUrl())) {
                    URLBuilder builder = new URLBuilder(""+jPushExtras.getUrl());
                    if(AppContext.getAppContext().isLoggedIn()){
                        builder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
                    }
                 jPushExtras.setUrl(builder.build());
                }
                // A non-empty action is routed. If either app package is alive, MainActivity is
                // brought up and Router navigates; otherwise the app is launched with the action
                // and url as extras.
                if (StringUtils.isNotEmpty(jPushExtras.getAction())) {

                    if (AndroidUtils.isAppAlive(context, "com.obnerel.www") || AndroidUtils.isAppAlive(context, "com.obnerel.www.dev")) {
                        Intent intent = new Intent(context, MainActivity.class);  //自定义打开的界面
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Router.navigate(jPushExtras.getAction(), jPushExtras.getUrl(),jPushExtras.getError_url());
                    } else {
                        Intent launchIntent;
                        // Takes the launch intent for whichever of the two packages this build
                        // runs as.
                        if (StringUtils.equals(context.getPackageName(), "com.obnerel.www"))
                            launchIntent=context.getPackageManager().getLaunchIntentForPackage("com.obnerel.www");
                        else
                            launchIntent=context.getPackageManager().getLaunchIntentForPackage("com.obnerel.www.dev");
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        launchIntent.putExtra("type_from_page", jPushExtras.getAction());
                        launchIntent.putExtra("h5url", jPushExtras.getUrl());
                        context.startActivity(launchIntent);
                    }

                } else  {
                    // Without an action, a new message screen opens unless MessageDetailActivity
                    // is already current. In that case its own intent gets the new key id and url
                    // and is started again with SINGLE_TOP, so an instance on top of its task
                    // receives it as a new intent.
                    if (!(AppManager.getInstance().currentActivity() instanceof MessageDetailActivity)) {
                        startMessageActivity(context, jPushExtras,"user");
                    } else {
                        Intent intent = AppManager.getInstance().currentActivity().getIntent();
                        intent.putExtra("param_key_id", jPushExtras.getKeyId());
                        intent.putExtra("h5url",""+jPushExtras.getUrl());
                        intent.putExtra("param_message_reply_head_url","");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
