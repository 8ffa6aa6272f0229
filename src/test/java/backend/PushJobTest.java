/*
 * Builds a logged-in user by hand, then sends push broadcasts and checks what the app does with
 * each of them. setUp stores the user in the backend, sets it in AppContext and waits for the URL
 * table. The test then opens the message tab and calls push once per case, checking notifications,
 * views, recorded ids and started intents. Its steps share the main activity and the recorded
 * notification ids, so they must run in this order.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.Config;
import com.google.gson.Gson;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送：登录后推送别名设为用户 id；推送服务发来的广播——自定义消息弹出通知，系统消息的通知进消息页
 * （楼书小助手的内容和红点），点开带 action 的通知经 Router 打开对应页面，点开留言通知打开它的网页
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * This id is the backend's map key, the login user's id and the expected push alias;
     * user_id_pwd derives from it as "pwd3001".
     */
    private static final String USER = "3001";

    private Backend backend;
    /**
     * One runner per test instance; tearDown closes it whether or not the test started an
     * activity.
     */
    private final AppRunner runner = new AppRunner();
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The map goes through Gson JSON into User, so the user gets only the keys Gson can map
        // onto its fields.
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("user_id", USER);
        stored.put("user_id_pwd", "pwd" + USER);
        stored.put("nickname", "王经纪");
        stored.put("headImgUrl", "");
        stored.put("jifen_alert", "0");
        stored.put("jifen_level_alert", "0");
        backend.accounts.users.put(USER, stored);
        // 登录后的两步，如 LoginActivity 所做
        AppContext.getAppContext().setUser(new Gson().fromJson(new Gson().toJson(stored), User.class));
        AppContext.getAppContext().refreshApi();
        // Polls at most 200 times, idling 25 ms of looper time each, which is about 5 seconds in
        // all; if the URL is still null the loop just ends and later steps fail.
        for (int i = 0; i < 200 && AppContext.getAppContext().getApiUrl().getSystem_push_list() == null; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        Config.putString("start_guide_key", "false");
        // Granted before MainActivity starts, so the permissions are already in place when it
        // checks them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // The runner closes first, then the backend stops, then logout leaves AppContext logged
        // out for the next test.
        runner.close();
        backend.stop();
        AppContext.getAppContext().logout();
    }

    @Test
    public void pushesReachTheMessageTabAndOpenTheirPages() {
        // Reading the alias back from these preferences shows that setting the user already pushed
        // its id as the alias.
        assertEquals(USER, app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));

        runner.start(new Intent(app, MainActivity.class));
        MainActivity main = (MainActivity) runner.waitFor(3500);
        main.findViewById(R.id.item_message).performClick();
        runner.settle();

        // 自定义消息：接收器自己弹出通知
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msg\":\"积分到账\"}", "您获得了20积分", 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The custom message is sent with notification id 0, yet the receiver's own notification
        // is looked up under id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("您获得了20积分", shadowOf(shown).getContentText().toString());

        // 楼书小助手的推送：消息页显示内容并亮红点，通知 id 记下
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"system_push\":\"1\",\"msg\":\"新楼盘\"}", "本周新盘上线", 7);
        assertEquals("本周新盘上线", ((TextView) main.findViewById(R.id.tv_system_helper_content)).getText().toString());
        // Notification id 7 is now mapped to "system_push", the key from the extras.
        assertEquals("system_push", AppContext.getAppContext().getNotificationIds().get(7));
        // 不带 extras 的通知：接收器照常收下，什么也不记
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, "系统维护", 9);
        assertNull(AppContext.getAppContext().getNotificationIds().get(9));

        // 点开带 action 的通知：主界面经 Router 打开楼书小助手
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"system_push\"}", "本周新盘上线", 7);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The "system_push" action becomes the message type "system" for the detail screen.
        assertEquals("system", opened.getStringExtra("param_message_type"));

        // 点开留言的通知（无 action）：打开它的网页，地址带上用户
        push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"key_id\":\"55\",\"url\":\"http://www.housebook.example/?app=msg&act=view\"}", "有人留言", 8);
        // Read from the application rather than from main, so the page is started through the
        // application context.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The stored user_id_pwd is appended: "…act=view" plus "&user_id=" plus "pwd3001".
        assertEquals("http://www.housebook.example/?app=msg&act=view&user_id=pwd3001", page.getStringExtra("h5url"));

        // 进程不在时点开带 action 的通知：经本应用的启动入口打开，带上 action
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"action\":\"system_push\"}", "本周新盘上线", 7);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("system_push", launch.getStringExtra("type_from_page"));
    }

    /** Sends the broadcast the push service sends to the app's receiver. */
    private void push(String action, String extras, String text, int notificationId) {
        // The package and a category equal to the package name limit delivery to this app's
        // receiver.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, text);
        intent.putExtra(JPushInterface.EXTRA_ALERT, text);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
        app.sendBroadcast(intent);
        // Runs the work the receiver posted, so the caller's assertions see its effects.
        ShadowLooper.idleMainLooper();
    }
}
