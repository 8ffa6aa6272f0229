/*
 * Settings screen whose taps open the favourites, help and about screens, clear the cache or log
 * out. One OnSingleClickListener routes every tap by view id, and the favourites and logout
 * branches act only while a user is logged in. Logout runs in one pass on the main thread. It ends
 * the chat session and clears local data, the database, the memory cache, unread markers,
 * notifications, the Weibo and WeChat share accounts and stored config. One second later it
 * unwinds the activity stack back to MainActivity. initView must run before initListener, because
 * the listener is attached to the fields that initView looks up.
 */
package com.obnerel.www.ui.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.AppManager;
import com.galvafen.library.Config;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.share.ShareHelper;
import com.hyphenate.chat.EMClient;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.DbOpenHelper;
import com.obnerel.www.event.DeleteMessageEvent;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.event.ToggleNearbyRedPointEvent;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.util.BookUIUtil;
import com.obnerel.www.util.DataCleanManager;

/**
 * 描述：系统设置的SystemSettingActivity页面
 */

public class SystemSettingActivity extends BaseActivity {
    private TextView backText;
    private RelativeLayout favouriteLayout, helpLayout, aboutLayout, clearCacheLayout;
    private ImageView cleanIcon;
    private Button logoutButton;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * 设置点击监听事件
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Dispatches on the tapped view's id; an id with no case falls through the switch and
            // the tap is ignored.
            switch (v.getId()) {
                case R.id.action_back:
                    // 返回
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.rly_favourite:
                    // 跳转到收藏列表页面
                    if (AppContext.getAppContext().isLoggedIn()){
                        // A logged-out user's tap does nothing here; no login prompt is shown.
                        startActivity(new Intent(getBaseContext(), MyCollectionActivity.class));
                    }
                    break;
                case R.id.rly_using_help:
                    // 跳转到使用帮助页面
                    startActivity(new Intent(getBaseContext(), HelpActivity.class));
                    break;
                case R.id.rly_about_me:
                    // 跳转到关于我们页面
                    startActivity(new Intent(getBaseContext(), AboutMeActivity.class));
                    break;
                case R.id.rly_clear_cache:
                    // 清除缓冲

                    cleanIcon.setVisibility(View.VISIBLE);
                    // The icon appears at once, and 1500 ms later a 2000 ms fade from opaque to
                    // transparent starts on it in the same step that sets it to GONE.
                    cleanIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                            aa.setDuration(2000);
                            cleanIcon.startAnimation(aa);
                            cleanIcon.setVisibility(View.GONE);
                        }
                    }, 1500);

                    // The icon timing does not depend on the clearing, which runs on a pooled
                    // thread and does not report back to this screen.
                    Tasks.runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            AppContext.getAppContext().clearCache();
                        }
                    });
                    break;
                case R.id.btn_logout:
                    // 注销
                    if (AppContext.getAppContext().isLoggedIn()){
                        // Logout goes ahead only from the dialog's positive button; the negative
                        // callback just defers to the default behaviour.
                        BookUIUtil.showLogoutDialog(SystemSettingActivity.this, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                SystemSettingActivity.this.logout();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * 注销事件
     */
    private void logout() {
        // The chat client is logged out first, then the helper's contact map and current user name
        // are cleared so no chat state of the old account is left in the helper.
        EMClient.getInstance().logout(true);
        ObneRelHelper.getInstance().setContactMap(null);
        // The loading dialog opened here is closed by the delayed runnable below, one second
        // later.
        UIHelper.showMaterLoading(this, getString(R.string.logouting));
        ObneRelHelper.getInstance().setCurrentUserName(null);

        // Local files, the chat database and the in-memory cache are cleared in turn; the database
        // is closed through the helper instance obtained with the application context.
        DataCleanManager.cleanData(this);
        DbOpenHelper.getInstance(AppContext.getAppContext().getApplicationContext()).closeDatabase(this);
        AppContext.getAppContext().getMemoryCache().clear();

        // These events tell subscribers to hide the message and nearby red dots and to drop
        // messages, so views elsewhere show the logged-out state.
        EventHub.post(new ToggleMsgRedPointEvent(false));
        EventHub.post(new ToggleNearbyRedPointEvent(false));
        EventHub.post(new DeleteMessageEvent(true));

        // Removes any push notifications the app still shows.
        JPushInterface.clearAllNotifications(AppContext.getAppContext());

        // The app-level login state, the Weibo and WeChat share authorisations and all stored
        // Config values are dropped.
        AppContext.getAppContext().logout();
        ShareHelper.removeSinaWeiboAccount(this);
        ShareHelper.removeWechatAccount(this);
        Config.clearAll();
        // After 1 s the loading dialog is hidden and activities are popped until MainActivity is
        // on top. If no MainActivity is on the stack, a new one is started once the stack is empty.
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UIHelper.hideMaterLoading();
                Activity current = AppManager.getInstance().currentActivity();
                while (current != null && !(current instanceof MainActivity)) {
                    AppManager.getInstance().finishActivity();
                    current = AppManager.getInstance().currentActivity();
                }
                // A surviving MainActivity is reused: its onClick receives
                // MainActivity.housebookListItem and no new instance is started.
                if (current instanceof MainActivity) {
                    ((MainActivity) current).onClick(MainActivity.housebookListItem);
                } else {
                    Intent intent = new Intent(AppContext.getAppContext(), MainActivity.class);
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getAppContext().startActivity(intent);
                }
            }
        }, 1000);

        // refreshApi runs right away, before the delayed stack unwinding.
        AppContext.getAppContext().refreshApi();

    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_system_setting);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Every view used here must already have been found by initView, or these calls throw
        // NullPointerException.
        backText.setOnClickListener(clickListener);
        favouriteLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        backText = (TextView) findViewById(R.id.action_back);
        cleanIcon = (ImageView) findViewById(R.id.iv_clean);
        favouriteLayout = (RelativeLayout) findViewById(R.id.rly_favourite);
        helpLayout = (RelativeLayout) findViewById(R.id.rly_using_help);
        aboutLayout = (RelativeLayout) findViewById(R.id.rly_about_me);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rly_clear_cache);
        logoutButton = (Button) findViewById(R.id.btn_logout);
    }
}
