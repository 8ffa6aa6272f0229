/*
 * Lazily created singleton that connects the app to the Hyphenate chat SDK. It keeps the current
 * chat user name in its own SharedPreferences file. It caches that user's contacts and
 * profile-known strangers in two maps, loaded lazily from the per-user local database through
 * UserDao and dropped by reset when the user changes or logs out. init must run once at start: it
 * makes this class EaseUI's profile source and adds the connection and contact listeners, which
 * drive the server contact sync, the conflict screen and invite storage. Sync results reach
 * registered DataSyncListeners, and list changes go out as EventHub events.
 */
package com.obnerel.www.easemob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galvafen.library.core.event.EventHub;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.obnerel.www.AppContext;
import com.obnerel.www.easemob.db.InviteMessgeDao;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.easemob.db.UserDao;
import com.obnerel.www.easemob.domain.InviteMessage;
import com.obnerel.www.easemob.domain.RobotUser;
import com.obnerel.www.event.EaseUserEvent;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 环信助手：应用这一侧的即时通讯。记着当前环信用户名（即服务器上的 user_id），
 * 管联系人和已知资料的陌生用户（内存里一份，当前用户的本地库里一份），
 * 监听连接（连上后同步通讯录，被挤下线时回到首页弹强制下线框）和联系人变化（好友申请存库并通知消息页），
 * 并作为 EaseUI 的用户资料来源，让聊天标题等显示昵称。
 */
public class ObneRelHelper {

    private static final String TAG = "ObneRelHelper";
    /**
     * Preference file and key that keep the chat user name across restarts.
     */
    private static final String PREFERENCES = "easemob";
    private static final String KEY_CURRENT_USERNAME = "current_username";

    /**
     * 通讯录、黑名单、联系人资料同步结束时的回调
     */
    public interface DataSyncListener {
        /**
         * @param success false 表示同步失败
         */
        void onSync(boolean success);
    }

    private static ObneRelHelper instance;

    /**
     * Cached copy of the stored name; null means it has not been read or there is no user, in
     * which case getCurrentUserName reads the preferences again.
     */
    private String currentUserName;
    /** 用户名 → 联系人；null 表示还没从本地库读出 */
    private Map<String, EaseUser> contactList;
    /** 用户名 → 陌生用户；null 表示还没从本地库读出 */
    private Map<String, RobotUser> robotList;
    /**
     * Owned here for the helper's lifetime; reset clears its cached current user.
     */
    private final UserProfileManager userProfileManager = new UserProfileManager();

    /**
     * Copy-on-write lists let listeners add or remove themselves during a notification without a
     * ConcurrentModificationException.
     */
    private final List<DataSyncListener> syncContactsListeners = new CopyOnWriteArrayList<DataSyncListener>();
    private final List<DataSyncListener> syncBlackListListeners = new CopyOnWriteArrayList<DataSyncListener>();
    /**
     * isSyncingContacts is true while asyncFetchContactsFromServer runs, and isContactsSynced is
     * true after a successful run until reset; together they keep onConnected from starting a
     * second fetch.
     */
    private boolean isSyncingContacts;
    private boolean isContactsSynced;

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            // Fetches only when the contacts are neither synced nor being synced. For example,
            // after a failed first fetch both flags are false, so the next reconnect tries again.
            if (!isContactsSynced && !isSyncingContacts) {
                asyncFetchContactsFromServer();
            }
            // 黑名单由 SDK 保存，连上即可用，告诉界面按它刷新
            notifyBlackListSyncListener(true);
        }

        @Override
        public void onDisconnected(int error) {
            // Only removal of the account or a login on another device counts as a conflict; other
            // disconnect codes are ignored here.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                onConnectionConflict();
            }
        }
    };

    private final EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactAdded(String username) {
            // Stores whatever profile is known, or a user with only a name, announces the new
            // list, then fetches the real profile, which later updates the stored entry.
            saveContact(getUserInfo(username));
            EventHub.post(new EaseUserEvent(getContactList()));
            syncContact(username);
        }

        @Override
        public void onContactDeleted(String username) {
            // Removes the user from memory, from the contact table and from pending invites, then
            // posts the new list.
            getContactList().remove(username);
            new UserDao(AppContext.getAppContext()).deleteContact(username);
            new InviteMessgeDao(AppContext.getAppContext()).deleteMessage(username);
            EventHub.post(new EaseUserEvent(getContactList()));
        }

        @Override
        public void onContactInvited(String username, String reason) {
            InviteMessgeDao dao = new InviteMessgeDao(AppContext.getAppContext());
            // 同一个人的申请只留最新的一条
            dao.deleteMessage(username);
            // The nickname is filled in after saveMessage, so it travels only with the posted
            // event.
            InviteMessage message = new InviteMessage();
            message.setFrom(username);
            message.setContent(reason);
            message.setTime(System.currentTimeMillis());
            message.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
            dao.saveMessage(message);
            message.setNickname(getUserInfo(username).getNickname());
            EventHub.post(new ToggleMsgRedPointEvent(message));
            // 取申请人的资料，申请列表里显示昵称
            syncContact(username);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            // 对方随后成为联系人（onContactAdded）
            EMLog.d(TAG, username + " accepted the friend request");
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            EMLog.d(TAG, username + " declined the friend request");
        }
    };

    private ObneRelHelper() {
    }

    public static synchronized ObneRelHelper getInstance() {
        if (instance == null) {
            instance = new ObneRelHelper();
        }
        return instance;
    }

    /**
     * 应用启动时调用一次：注册连接和联系人监听，设为 EaseUI 的用户资料来源
     */
    public void init() {
        // EaseUI asks this provider for user profiles and getUserInfo answers, so chat screens can
        // show nicknames and avatars.
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().contactManager().addContactListener(contactListener);
    }

    /**
     * 退出环信；成功后清掉内存里的联系人和同步状态并关闭本地库，再回调 callback（可为 null）
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Local state is cleared only on success; after an error the contacts and the open
                // database stay, and the caller gets the SDK's code.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 登录环信前设为要登录的用户名，退出时设为 null；换了用户时先丢掉上一个用户的联系人并关库
     */
    public void setCurrentUserName(String username) {
        // Null-safe comparison: reset runs when the name changes, including to or from null. "a"
        // to "b" or "a" to null resets, but "a" to "a" does not.
        if (username == null ? getCurrentUserName() != null : !username.equals(getCurrentUserName())) {
            reset();
        }
        currentUserName = username;
        // Persisted so getCurrentUserName survives restarts; putString with null removes the key.
        preferences().edit().putString(KEY_CURRENT_USERNAME, username).apply();
    }

    public String getCurrentUserName() {
        if (currentUserName == null) {
            currentUserName = preferences().getString(KEY_CURRENT_USERNAME, null);
        }
        return currentUserName;
    }

    /**
     * 用户名 → 联系人（Hashtable）；第一次取时从当前用户的本地库读，没有当前用户时是空表
     */
    public Map<String, EaseUser> getContactList() {
        // Loads from the database once per user. With no user, a new empty Hashtable is returned
        // on each call and not kept, so writes to it are not retained.
        if (getCurrentUserName() != null && contactList == null) {
            contactList = new UserDao(AppContext.getAppContext()).getContactList();
        }
        if (contactList == null) {
            return new Hashtable<String, EaseUser>();
        }
        return contactList;
    }

    /**
     * 换掉内存里的联系人；null 表示下次从本地库重新读
     */
    public void setContactMap(Map<String, EaseUser> contactMap) {
        contactList = contactMap;
    }

    /**
     * 存一个联系人（内存和本地库）
     */
    public void saveContact(EaseUser user) {
        // Updates both memory and the database; with no current user the memory write goes to a
        // throwaway table, but the database write still runs.
        getContactList().put(user.getUsername(), user);
        new UserDao(AppContext.getAppContext()).saveContact(user);
    }

    /**
     * 存一个陌生用户的资料（内存和本地库）
     */
    public void saveRobotUser(RobotUser user) {
        getRobotList().put(user.getUsername(), user);
        new UserDao(AppContext.getAppContext()).saveRobotUser(user);
    }

    /**
     * 用户名对应的资料：当前用户自己、联系人、已知的陌生用户，都不是时是只有用户名的 EaseUser
     */
    public EaseUser getUserInfo(String username) {
        // Checks the current user first, then contacts, then strangers, and finally falls back to
        // a name-only user with its initial letter set. A null username throws here.
        if (username.equals(getCurrentUserName())) {
            return userProfileManager.getCurrentUserInfo();
        }
        EaseUser user = getContactList().get(username);
        if (user == null) {
            user = getRobotList().get(username);
        }
        if (user == null) {
            user = new EaseUser(username);
            EaseCommonUtils.setUserInitialLetter(user);
        }
        return user;
    }

    /**
     * 从服务器取一个用户的昵称头像，存为联系人或陌生用户（见 FriendsUtil.searchFriend）
     */
    public void syncContact(String username) {
        // Reuses the batch fetch with one name, so UserProfileManager's sync listeners also fire
        // for this single lookup.
        userProfileManager.asyncFetchContactInfosFromServer(Collections.singletonList(username));
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public boolean isSyncingContacts() {
        return isSyncingContacts;
    }

    public boolean isContactsSynced() {
        return isContactsSynced;
    }

    public void addSyncContactListener(DataSyncListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each sync once.
        if (listener != null && !syncContactsListeners.contains(listener)) {
            syncContactsListeners.add(listener);
        }
    }

    public void removeSyncContactListener(DataSyncListener listener) {
        syncContactsListeners.remove(listener);
    }

    public void addSyncBlackListListener(DataSyncListener listener) {
        if (listener != null && !syncBlackListListeners.contains(listener)) {
            syncBlackListListeners.add(listener);
        }
    }

    public void removeSyncBlackListListener(DataSyncListener listener) {
        syncBlackListListeners.remove(listener);
    }

    /**
     * 用环信服务器上的好友替换本地联系人（已知的昵称头像留着），再去取他们的资料
     */
    private void asyncFetchContactsFromServer() {
        // The flag is set first, so a reconnect during the fetch does not start a second one.
        isSyncingContacts = true;
        List<String> usernames;
        try {
            usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
        } catch (HyphenateException e) {
            // On failure the flag is cleared and listeners hear false; isContactsSynced stays
            // false, so the next onConnected tries again.
            EMLog.e(TAG, "contacts sync failed: " + e.getDescription());
            isSyncingContacts = false;
            notifyContactsSyncListener(false);
            return;
        }
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        for (String username : usernames) {
            // getUserInfo keeps any profile already known from contacts or strangers, so nicknames
            // survive the replacement.
            EaseUser user = getUserInfo(username);
            EaseCommonUtils.setUserInitialLetter(user);
            users.put(username, user);
        }
        // The whole list is saved to the database and then becomes the memory map, replacing
        // contacts that are no longer on the server.
        new UserDao(AppContext.getAppContext()).saveContactList(new ArrayList<EaseUser>(users.values()));
        contactList = users;
        isSyncingContacts = false;
        isContactsSynced = true;
        notifyContactsSyncListener(true);
        EventHub.post(new EaseUserEvent(getContactList()));
        // Profiles are fetched last, after listeners have heard of success; that result goes to
        // the profile manager's listeners, not to these.
        userProfileManager.asyncFetchContactInfosFromServer(usernames);
    }

    private void notifyContactsSyncListener(boolean success) {
        for (DataSyncListener listener : syncContactsListeners) {
            listener.onSync(success);
        }
    }

    private void notifyBlackListSyncListener(boolean success) {
        for (DataSyncListener listener : syncBlackListListeners) {
            listener.onSync(success);
        }
    }

    /**
     * 帐号在别处登录或被删除：回到首页，首页弹出强制下线框
     */
    private void onConnectionConflict() {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity reads the "conflict" extra to show the forced-logout dialog; NEW_TASK is
        // needed when starting an activity from an Application context.
        intent.putExtra("conflict", true);
        context.startActivity(intent);
    }

    /**
     * 忘掉内存里的联系人、陌生用户、同步状态和当前用户资料，关闭本地库
     */
    private void reset() {
        contactList = null;
        robotList = null;
        isSyncingContacts = false;
        isContactsSynced = false;
        userProfileManager.reset();
        ObneRelDBManager.getInstance().closeDatabase();
    }

    private Map<String, RobotUser> getRobotList() {
        if (getCurrentUserName() != null && robotList == null) {
            robotList = new UserDao(AppContext.getAppContext()).getRobotUserList();
        }
        if (robotList == null) {
            return new Hashtable<String, RobotUser>();
        }
        return robotList;
    }

    private SharedPreferences preferences() {
        return AppContext.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
