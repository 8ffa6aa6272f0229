/*
 * The Application subclass that starts the app's SDKs and then acts as a global hub. It offers a
 * static instance for code without a Context, and keeps the logged-in user and the server's API
 * address table in memory, both persisted as JSON in one private SharedPreferences file. It also
 * holds the last location, notification ids, house-book helpers and the caches. onCreate must run
 * before any getter, because instance and preferences are set there.
 */
package com.obnerel.www;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.SparseArray;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.Config;
import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheManager;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.GLog;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.ApiInfo;
import com.obnerel.www.entity.User;
import com.obnerel.www.jpush.JPushAliasHandler;
import com.obnerel.www.jpush.NotificationHandler;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PageThumbHelper;
import com.galvafen.library.core.event.EventHub;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.ui.service.UploadPhotoService;
import com.obnerel.www.util.GlideImageLoader;
import com.obnerel.www.util.HouseBookHelper;
import com.obnerel.www.util.MessageUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.squareup.okhttp.Request;
import com.baidu.location.BDLocation;
import com.tencent.lbssearch.object.Location;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用：全局的 Context、登录用户（保存在 SharedPreferences 中，重启后仍在）与缓存
 */
public class AppContext extends Application {

    /**
     * File name and keys of the private SharedPreferences that hold the user and the API table as
     * JSON.
     */
    private static final String PREFERENCES = "app";
    private static final String KEY_USER = "user";
    private static final String KEY_API = "api_info";

    /**
     * Set in onCreate; the three static getters return it, so they give null before the
     * Application has been created.
     */
    private static AppContext instance;
    /**
     * 环信昵称未设置时使用的默认名称
     */
    public static String defaultString = "";

    /**
     * 客服（七鱼）界面的设置
     */
    public YSFOptions ysfOptions = new YSFOptions();

    private SharedPreferences preferences;
    /**
     * In-memory copy of the stored user; null means it has not been read yet, and getLoginUser
     * fills it on first use.
     */
    private User user;
    /**
     * Follows the same lazy pattern for the API address table, filled by getApiUrl or replaced by
     * a successful refreshApi.
     */
    private ApiInfo apiInfo;
    private Location location;
    /** 推送通知的 id → 它所属的类型或留言的 key_id */
    private SparseArray<String> notificationIds = new SparseArray<>();
    private PageThumbHelper pageThumbHelper;
    /** 编辑中的楼书，楼书编辑页设置，画图页读取 */
    private HouseBookHelper houseBookHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The lazy user and API getters read this store, so it is opened before the SDKs start.
        preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        Config.init(this);
        // Replaces the empty default with the app name once resources can be read.
        defaultString = getString(R.string.app_name);
        JPushInterface.init(this);
        // Gives the alias handler a Context before refreshApi calls setAlias.
        JPushAliasHandler.setContext(this);
        // The customer-service SDK's app key is not in the tree; its stand-in needs none.
        Unicorn.init(this, "", ysfOptions, new GlideImageLoader());
        ObneRelHelper.getInstance().init();
        // 保存的楼书在后台上传：服务收到 UploadBookEvent 后上传图片
        startService(new Intent(this, UploadPhotoService.class));
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 当前用户；没有人登录时是一个 userId 为空串的空用户，不为 null。
     * 不叫 getUser：Context 自己有一个返回 UserHandle 的 getUser()
     */
    public User getLoginUser() {
        // Lazy read: a missing or empty entry yields an empty user; otherwise the stored JSON is
        // parsed once and kept.
        if (user == null) {
            String json = preferences.getString(KEY_USER, "");
            if (StringUtils.isEmpty(json)) {
                // 请求参数里的 user_id 取空串
                user = new User("", "", "");
                user.setUser_id_pwd("");
            } else {
                user = GsonUtils.fromJson(json, User.class);
            }
        }
        return user;
    }

    /**
     * 保存登录用户或修改后的资料；null 即退出登录
     */
    public void setUser(User user) {
        // A null user goes to logout, which clears both memory and storage.
        if (user == null) {
            logout();
            return;
        }
        this.user = user;
        // Written with null fields left out; apply writes in the background, while the in-memory
        // copy above is already current.
        preferences.edit().putString(KEY_USER, GsonUtils.toJson(user, false)).apply();
    }

    public boolean isLoggedIn() {
        // Logged in means the user id is non-empty, so the empty user from getLoginUser gives
        // false.
        return StringUtils.isNotEmpty(getLoginUser().getUserId());
    }

    public void logout() {
        // With both the field and the stored entry gone, the next getLoginUser builds the empty
        // user again.
        user = null;
        preferences.edit().remove(KEY_USER).apply();
    }

    /**
     * 服务器下发的接口地址表；还没取到过时各地址为空
     */
    public ApiInfo.ApiUrlBean getApiUrl() {
        // With nothing stored, a new ApiInfo is used until a successful refreshApi replaces it.
        if (apiInfo == null) {
            String json = preferences.getString(KEY_API, "");
            apiInfo = StringUtils.isEmpty(json) ? new ApiInfo() : GsonUtils.fromJson(json, ApiInfo.class);
        }
        return apiInfo.getApi_url();
    }

    /**
     * 登录或退出后：推送别名设为当前用户（退出后为空，不再收到该用户的推送）；重新获取接口地址表
     * （地址可能随登录用户不同），取到后保存，重启后仍可用
     */
    public void refreshApi() {
        Map<String, String> params = new HashMap<>();
        // After logout getLoginUser returns the empty user, so both the push alias and the
        // request's user_id become an empty string.
        params.put("user_id", StringUtils.isEmpty(getLoginUser().getUserId()) ? "" : getLoginUser().getUserId());
        JPushAliasHandler.getInstance().setAlias(params.get("user_id"));
        OkHttpUtils.post(APIConstants.URL_API, params, new OkHttpUtils.ResultCallback<ApiInfo>() {
            @Override
            public void onSuccess(ApiInfo info) {
                // Only a non-null answer replaces the cached table and is persisted; on null the
                // previous table stays.
                if (info != null) {
                    apiInfo = info;
                    preferences.edit().putString(KEY_API, GsonUtils.toJson(info, false)).apply();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                GLog.e("refreshApi", e);
            }
        });
    }

    /**
     * 最近一次定位的位置，还没有定位成功时为 null
     */
    public Location getLocation() {
        return location;
    }

    public void updateLocation(BDLocation fix) {
        // Each call builds a new Location from the fix's doubles cast to float, replacing the
        // previous one.
        location = new Location().lat((float) fix.getLatitude()).lng((float) fix.getLongitude());
    }

    public SparseArray<String> getNotificationIds() {
        return notificationIds;
    }

    public void setNotificationIds(SparseArray<String> notificationIds) {
        this.notificationIds = notificationIds;
    }

    /**
     * 清除属于 tag（通知类型或留言的 key_id）的推送通知
     */
    public void clearNotificationsByTag(String tag) {
        NotificationHandler.clearNotificationsByType(this, tag);
    }

    /**
     * 登录后取好友列表存入缓存（FriendsUtil 在取到时保存）
     */
    public void loadFriendsCache() {
        // Only logs the outcome here: the friend count on success (0 for a null list), or the
        // message on failure.
        FriendsUtil.getFriends(new FriendsUtil.CallBackGetFriends() {
            @Override
            public void onSuccess(List<FriendsData> friends) {
                GLog.i("loadFriendsCache", friends == null ? 0 : friends.size());
            }

            @Override
            public void onFailure(String message) {
                GLog.e("loadFriendsCache", message);
            }

            @Override
            public void onComplete() {
                GLog.i("loadFriendsCache", "complete");
            }
        });
    }

    /**
     * 登录后取新的留言并入缓存，取楼书小助手的菜单；留言取完后刷新未读标记
     */
    public void loadMessageCache() {
        MessageUtil.loadMessages(new MessageUtil.CallBackGetMsg() {
            @Override
            public void onComplete() {
                // The badge is refreshed only after loading finishes, so countUnread sees the
                // newly merged messages.
                updateBadge();
            }
        });
        // Started right away, without waiting for the messages to load.
        MessageUtil.loadSystemMenus();
    }

    /**
     * 按缓存中未读的留言数刷新消息的未读标记
     */
    public void updateBadge() {
        // Posts true when at least one cached message is unread: 3 unread gives true, 0 gives
        // false.
        EventHub.post(new ToggleMsgRedPointEvent(MessageUtil.countUnread() > 0));
    }

    public HouseBookHelper getHouseBookHelper() {
        return houseBookHelper;
    }

    public void setHouseBookHelper(HouseBookHelper houseBookHelper) {
        this.houseBookHelper = houseBookHelper;
    }

    public PageThumbHelper getPageThumbHelper() {
        if (pageThumbHelper == null) {
            pageThumbHelper = new PageThumbHelper();
        }
        return pageThumbHelper;
    }

    /**
     * 没有网络时提示，可去系统设置打开网络
     */
    public void showNoNetworkDialog(final Activity activity) {
        // The dialog is built on the Activity rather than on this Application, and the positive
        // button opens the system wireless settings from that Activity.
        new MaterialDialog.Builder(activity)
                .content("网络不可用，请检查网络设置")
                .positiveText("设置")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * 清除内存和文件缓存
     */
    public void clearCache() {
        // Clears memory first, then disk; both come from CacheManager for this Context.
        getMemoryCache().clear();
        getDiskCache().clear();
    }

    /**
     * 长期保存的缓存（文件缓存）
     */
    public Cache getCache() {
        return getDiskCache();
    }

    public Cache getDiskCache() {
        return CacheManager.disk(this);
    }

    public Cache getMemoryCache() {
        return CacheManager.memory(this);
    }
}
