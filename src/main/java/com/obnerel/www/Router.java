/*
 * Sends the user to a screen named by a string type, or opens a URL in the in-app web page. The
 * two web helpers show a toast instead when the URL is empty and otherwise start
 * TemplateWebViewActivity with the URL under "h5url". navigate first requires a login, then
 * finishes every activity above MainActivity and launches the requested screen from it. If no
 * MainActivity is left, it starts a fresh one and hands over the type and URL as extras.
 */
package com.obnerel.www;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvafen.library.AppManager;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.ui.activity.HaoWanActivity;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.housebook.AllLoushuListActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.activity.nearby.DynamicActivity;
import com.obnerel.www.ui.activity.nearby.PushBookListActivity;
import com.obnerel.www.ui.activity.person.JiFenActivity;
import com.obnerel.www.ui.activity.person.UserSettingActivity;
import com.obnerel.www.ui.activity.template.TemplateActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.fragment.MsgFragment;
import com.obnerel.www.video.VideoListActivity;

public class Router {
    /**
     * An empty or null URL only shows a toast and starts nothing.
     */
    public static void openWebView(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            UIHelper.toastMessage(context, "URL地址为空！");
        } else {
            Intent intent = new Intent(context, TemplateWebViewActivity.class);
            intent.putExtra("h5url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Same as openWebView, plus an "isTitle" extra; a Boolean argument binds to putExtra's
     * Serializable overload, so a null showTitle is stored as null rather than unboxed.
     */
    public static void openWebViewWithTitle(Context context, String url, Boolean showTitle) {
        if (StringUtils.isEmpty(url)) {
            UIHelper.toastMessage(context, "URL地址为空！");
        } else {
            Intent intent = new Intent(context, TemplateWebViewActivity.class);
            intent.putExtra("h5url", url);
            intent.putExtra("isTitle", showTitle);
            context.startActivity(intent);
        }
    }

    /**
     * native页面跳转
     */
    public static void navigate(@NonNull String type, @Nullable String url, @Nullable String errorUrl) {
        // Without a login the request is dropped: only LoginActivity opens, and type, url and
        // errorUrl are not kept. NEW_TASK is needed because the application context, not an
        // activity, starts it.
        if (!AppContext.getInstance().isLoggedIn()) {
            Intent intent = new Intent(AppContext.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
        } else {
            // Finishes the top activity until MainActivity is on top or the stack is empty, so
            // each target below is opened over MainActivity.
            while (AppManager.getInstance().currentActivity() != null
                    && !(AppManager.getInstance().currentActivity() instanceof MainActivity)) {
                AppManager.getInstance().finishActivity();
            }
            // The cast cannot fail, because the loop ends only on null or a MainActivity.
            MainActivity activity = (MainActivity) AppManager.getInstance().currentActivity();
            // MainActivity has been finished or never started: it is relaunched with type and url
            // as extras, and errorUrl is not passed on.
            if (activity == null) {
                Intent main = new Intent(AppContext.getInstance(), MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                main.putExtra("type_from_page", type);
                main.putExtra("h5url", url);
                AppContext.getInstance().startActivity(main);
                return;
            }

            // type must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (type) {
                // The three list cases open the same AllLoushuListActivity and differ only in the
                // title and the param_key_id they pass.
                case "loushu":
                    Intent subject = new Intent(activity, AllLoushuListActivity.class);
                    subject.putExtra("h5url", url);
                    subject.putExtra("title", "拓客楼书");
                    subject.putExtra("param_key_id", 583);
                    activity.startActivity(subject);
                    break;
                case "haibao":
                    Intent subject1 = new Intent(activity, AllLoushuListActivity.class);
                    subject1.putExtra("h5url", url);
                    subject1.putExtra("title", "速销海报");
                    subject1.putExtra("param_key_id", 584);
                    activity.startActivity(subject1);
                    break;
                case "postcards":
                    Intent subject2 = new Intent(activity, AllLoushuListActivity.class);
                    subject2.putExtra("h5url", url);
                    subject2.putExtra("title", "微信问候");
                    subject2.putExtra("param_key_id", 585);
                    activity.startActivity(subject2);
                    break;
                case "haowan":
                    activity.startActivity(new Intent(activity, HaoWanActivity.class));
                    break;

                // These three cases open no new activity; they switch MainActivity's tab by
                // sending its own click handler the matching item.
                case "message":
                    activity.onClick(MainActivity.messageItem);
                    break;
                case "nearby":
                    activity.onClick(MainActivity.dynamicItem);
                    break;
                case "user_center":
                    activity.onClick(MainActivity.meItem);

                    break;
                case "user_center_info":
                    activity.startActivity(new Intent(activity, UserSettingActivity.class));
                    break;
                case "jifen_exchange":
                    activity.startActivity(new Intent(activity, JiFenActivity.class));
                    break;
                // The message detail screen is told to show the "system" message type.
                case "system_push": { //系统消息
                    Intent intent5 = new Intent(activity, MessageDetailActivity.class);
                    intent5.putExtra("param_message_type", "system");
                    activity.startActivity(intent5);
                }
                break;

                case "shang_jin_fang_yuan":
                    // The page URL comes from the API configuration's ad share address, not from
                    // the url argument.
                    Intent open = new Intent(activity, TemplateWebViewActivity.class);
                    open.putExtra("h5url", "" + AppContext.getInstance().getApiUrl().getAd_share());
                    open.putExtra("type_from_page", "shang_jin_fang_yuan");
                    activity.startActivity(open);
                    break;
                case "secretary":
                    MsgFragment.openCustomerService(activity);
                    break;
                case "video":
                    activity.startActivity(new Intent(activity, VideoListActivity.class));
                    break;
                case "dynamic":
                    activity.startActivity(new Intent(activity, DynamicActivity.class));
                    break;
                case "myhouseresources":
                    activity.startActivity(new Intent(activity, TemplateActivity.class));
                    break;
                case "nearby_push":
                    // Started for a result with request code 9, so the outcome returns to
                    // MainActivity's onActivityResult.
                    activity.startActivityForResult(new Intent(activity, PushBookListActivity.class), 9);
                    break;

                // Both types open url only when it starts with "http", which also covers "https";
                // a null or other URL leaves the user on MainActivity.
                case "appsotre":
                case "webview":
                    if (url != null && url.startsWith("http")) {
                        Intent page = new Intent(activity, TemplateWebViewActivity.class);
                        page.putExtra("h5url", url);
                        activity.startActivity(page);
                    }
                    break;
                // An unknown type opens errorUrl in the web page when it is non-empty; otherwise
                // nothing opens beyond MainActivity.
                default:
                    if (StringUtils.isNotEmpty(errorUrl)) {
                        Intent open1 = new Intent(activity, TemplateWebViewActivity.class);
                        open1.putExtra("h5url", "" + errorUrl);
                        activity.startActivity(open1);
                    }

                    break;

            }
        }
    }

}
