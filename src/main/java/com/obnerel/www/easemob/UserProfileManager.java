/*
 * Keeps the chat profile of the signed-in user and fetches other users' profiles in batches. The
 * current user's EaseUser is built from the app's login User under the chat name from
 * ObneRelHelper, and is rebuilt lazily after reset and again when the server returns full details.
 * A batch fetch calls FriendsUtil.searchFriend for each name, counts completions, and notifies the
 * listeners once with the combined result.
 */
package com.obnerel.www.easemob;

import com.galvafen.library.util.StringUtils;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.UserList;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.ServiceGenerator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户资料：当前用户自己的昵称头像（取自登录用户），以及从服务器取联系人资料并通知等着的界面
 */
public class UserProfileManager {

    private final List<ObneRelHelper.DataSyncListener> syncContactInfosListeners =
            new CopyOnWriteArrayList<ObneRelHelper.DataSyncListener>();
    /**
     * Null until first use or after reset; getCurrentUserInfo then rebuilds it from the login
     * user.
     */
    private EaseUser currentUser;

    /**
     * ObneRelHelper creates and holds the instance.
     */
    UserProfileManager() {
    }

    /**
     * 登录环信后调用：按登录用户的昵称头像设好当前用户的资料，再从服务器取登录用户的完整资料，
     * 保留登录时的令牌和 id 存为登录用户
     */
    public void loadCurrentUserInfo() {
        final User login = AppContext.getAppContext().getLoginUser();
        // The profile is first set from local data, so chat screens have a nickname before the
        // request returns.
        setCurrentUser(login);
        ServiceGenerator.createService(UserModule.class).getUserInfo(login.getUserId()).enqueue(new CallbackHandler<UserList>() {
            @Override
            public void onSuccess(UserList userList) {
                // Drops the answer on failure or an empty list, and also when the logged-in user
                // changed while the request was in flight, so a late reply cannot overwrite
                // another user.
                if (userList == null || !userList.isSuccess() || userList.getList() == null || userList.getList().isEmpty()
                        || !StringUtils.equals(login.getUserId(), AppContext.getAppContext().getLoginUser().getUserId())) {
                    return;
                }
                User user = userList.getList().get(0);
                // Session fields are taken from the user as it was when the request started, so
                // the saved user keeps the same id, token and login flags.
                user.setUserId(login.getUserId());
                user.setAccessToken(login.getAccessToken());
                user.setUser_id_pwd(login.getUser_id_pwd());
                user.setIsWechatLogin(login.isWechatLogin());
                user.setNew(login.isNew());
                AppContext.getAppContext().setUser(user);
                setCurrentUser(user);
            }
        });
    }

    private void setCurrentUser(User user) {
        // The name comes from ObneRelHelper's current chat name, not from the login user's id.
        EaseUser easeUser = new EaseUser(ObneRelHelper.getInstance().getCurrentUserName());
        easeUser.setNickname(user.getNikeName());
        easeUser.setAvatar(user.getHeadImgUrl());
        EaseCommonUtils.setUserInitialLetter(easeUser);
        currentUser = easeUser;
    }

    public EaseUser getCurrentUserInfo() {
        if (currentUser == null) {
            setCurrentUser(AppContext.getAppContext().getLoginUser());
        }
        return currentUser;
    }

    public void addSyncContactInfoListener(ObneRelHelper.DataSyncListener listener) {
        if (listener != null && !syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.add(listener);
        }
    }

    public void removeSyncContactInfoListener(ObneRelHelper.DataSyncListener listener) {
        syncContactInfosListeners.remove(listener);
    }

    /**
     * 逐个从服务器取这些用户的资料（FriendsUtil.searchFriend 存库并发 EaseUserEvent），
     * 全部回来后通知监听者，有一个失败就算失败
     */
    void asyncFetchContactInfosFromServer(List<String> usernames) {
        // An empty list reports success at once, because with no callbacks the count would never
        // reach zero.
        if (usernames.isEmpty()) {
            notifyContactInfosSyncListener(true);
            return;
        }
        // One-element arrays let the anonymous callbacks change the counters. For 3 names, the
        // third onComplete brings left to 0 and notifies once, with false if any onFailure ran.
        final int[] left = {usernames.size()};
        final boolean[] success = {true};
        for (String username : usernames) {
            FriendsUtil.searchFriend("", username, new FriendsUtil.CallBackSearchFriend() {
                @Override
                public void onSuccess(RecommendData recommendData) {
                }

                @Override
                public void onFailure(String message) {
                    success[0] = false;
                }

                @Override
                public void onComplete() {
                    if (--left[0] == 0) {
                        notifyContactInfosSyncListener(success[0]);
                    }
                }
            });
        }
    }

    void reset() {
        currentUser = null;
    }

    private void notifyContactInfosSyncListener(boolean success) {
        for (ObneRelHelper.DataSyncListener listener : syncContactInfosListeners) {
            listener.onSync(success);
        }
    }
}
