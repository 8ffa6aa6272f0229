package com.obnerel.www.util;

import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.easeui.domain.EaseUser;
import com.obnerel.www.AppContext;
import com.obnerel.www.dto.FriendDataDTO;
import com.obnerel.www.easemob.ObneRelHelper;
import com.obnerel.www.easemob.db.ObneRelDBManager;
import com.obnerel.www.easemob.domain.RobotUser;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.ChangeReplyDataEvent;
import com.obnerel.www.entity.Custom;
import com.obnerel.www.entity.CustomList;
import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.event.EaseUserEvent;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.widget.indexrecyclerview.pinyin.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsUtil {

    private static Logger logger = LoggerFactory.getLogger(FriendsUtil.class);

    /**
     * Membership is checked by getInfo().getId() but matching is by getTo(); if no getTo()
     * matches, null is returned. With duplicates the last match wins.
     */
    public static FriendsData findFriend(List<FriendsData> all_friends, String to) {
        FriendsData _target = null;

        if (containsFriend(all_friends, to)) {
            for (FriendsData _i : all_friends) {
                if (StringUtils.equals(_i.getTo(), to)) {
                    _target = _i;
                }
            }
        }

        return _target;
    }

    public static List<FriendsData> getCachedFriends() {
        // Cache key is per logged-in user, so each user's friend list is stored separately.
        String _key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        return getFriendsMemoryCache().get(_key);
    }

    public static void getCachedFriendsAsync(CacheTarget<List<FriendsData>> target) {
        String _key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        // Memory cache is read synchronously here; the disk cache only asynchronously through the
        // target.
        getFriendsDiskCache().getAsync(_key, target);
    }

    /**
     * Inserts or replaces one friend in the cached list while keeping the previous entry's friend
     * flag and related message ids. Writes both memory and disk caches.
     */
    public static void saveFriend(FriendsData data) {
        String _key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        String _to = data.getTo();
        List<FriendsData> _all_friends = getCachedFriends();
        boolean contains = containsFriend(_all_friends, _to);
        boolean _isEmpty = CollectionUtils.isEmpty(_all_friends);
        FriendsData last_friendsData;

        if (_isEmpty) {
            _all_friends = new ArrayList<>();
            last_friendsData = new FriendsData();
        } else if (contains) {
            last_friendsData = findFriend(_all_friends, _to);
        } else {
            last_friendsData = new FriendsData();
        }

        // These values overwrite whatever the incoming data carried, so callers cannot change
        // isFriend through this method.
        data.setFriend(last_friendsData.isFriend());
        data.setRelatedMsgIds(last_friendsData.getRelatedMsgId());

        if (contains) {
            // If the id check matches but no getTo() matches, the index is -1 and set throws.
            _all_friends.set(indexOfFriend(_all_friends, _to), data);
        } else {
            _all_friends.add(data);
        }

        logger.d("all_friends_size: " + _all_friends.size() + ", data: " + _all_friends);

        getFriendsMemoryCache().put(_key, _all_friends);
        getFriendsDiskCache().putAsync(_key, _all_friends);
    }

    public interface CallBackGetCustoms {
        void onSuccess(List<Custom> list);

        void onFailure(String message);

        void onComplete();
    }

    /**
     * An empty or null customer list causes neither onSuccess nor onFailure; only onComplete is
     * called.
     */
    public static void getCustoms(final CallBackGetCustoms callback) {
        ServiceGenerator.createService(MessageModule.class)
                .getClientList("YOUR_APP_ID",AppContext.getAppContext().getLoginUser().getUserId())
                .enqueue(new CallbackHandler<CustomList>() {
                    @Override
                    public void onSuccess(CustomList list) {
                        if (list == null) {
                            callback.onFailure("data is null");
                        } else {
                            if (CollectionUtils.isNotEmpty(list.getCustomList())) {
                                callback.onSuccess(list.getCustomList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onComplete();
                    }
                });
    }

    public interface CallBackGetFriends {
        void onSuccess(List<FriendsData> friendsDataList);

        void onFailure(String message);

        void onComplete();

    }

    /**
     * Every returned friend is marked as a friend and announced by event before merging into the
     * cache. onSuccess also runs with a null or empty list.
     */
    public static void getFriends(final CallBackGetFriends callback) {
        ServiceGenerator.createService(UserModule.class)
                .getFriends()
                .enqueue(new CallbackHandler<FriendDataDTO>() {

                    @Override
                    public void onSuccess(FriendDataDTO data) {
                        logger.d("获取到的friendDataDTO" + data);
                        if (data == null) {
                            callback.onFailure("data is null");
                        } else {

                            if (CollectionUtils.isNotEmpty(data.getData())) {
                                for (FriendsData _friendsData : data.getData()) {
                                    _friendsData.setFriend(true);
                                    // getInfo() must be non-null for each entry.
                                    EventHub.post(new ChangeReplyDataEvent(_friendsData.getInfo().getId(), _friendsData.isFriend()));
                                }
                                saveFriends(data.getData());
                            }
                            callback.onSuccess(data.getData());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        logger.e("onFailure:" + error);
                        callback.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onComplete();
                    }
                });

    }

    public interface CallBackSearchFriend {
        void onSuccess(RecommendData recommendData);

        void onFailure(String message);

        void onComplete();

    }

    public static void searchFriend(String keyword, final String uid, final CallBackSearchFriend callback) {
        UserModule module = ServiceGenerator.createService(UserModule.class);
        logger.d("搜索联系人---------------------->");
        module.searchUsers(keyword, uid)
                .enqueue(new CallbackHandler<RecommendData>() {

                    @Override
                    public void onSuccess(RecommendData data) {
                        // An empty result list is reported through onFailure.
                        if (CollectionUtils.isEmpty(data.getRecommedInfoList())) {
                            callback.onFailure("no user found");
                            return;
                        }
                        RecommedInfo recommedInfo = data.getRecommedInfoList().get(0);
                        String mPinyin = CharacterParser.getInstance().getSpelling(recommedInfo.getNickName());
                        String recommedNickName =recommedInfo.getNickName();
                        String mFirstPinyin = "";
                        // "0" is the initial letter when the nickname yields no spelling.
                        if (mPinyin.length() > 0) {
                            mFirstPinyin = String.valueOf(mPinyin.charAt(0));
                        } else {
                            mFirstPinyin = "0";
                        }
                        RobotUser easeUser = new RobotUser(recommedInfo.getUserId());
                            easeUser.setInitialLetter(mFirstPinyin);
                            easeUser.setAvatar(recommedInfo.getHeadimgurl());
                            easeUser.setNick(recommedNickName);
                        logger.d("ObnerelHelper.getUserInfo从网络获取到的easeUser--->" + recommedInfo);
                        // A uid already in the local database is stored as a contact, otherwise as
                        // a robot user.
                        if (ObneRelDBManager.getInstance().containsUser(recommedInfo.getUserId())) {
                            ObneRelHelper.getInstance().saveContact(easeUser);
                        } else {
                            ObneRelHelper.getInstance().saveRobotUser(easeUser);
                        }
                        Map<String, EaseUser> tempContacts = ObneRelHelper.getInstance().getContactList();
                        logger.e("环信好友更新完毕,发送通知");
                        EventHub.post(new EaseUserEvent(tempContacts));
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        callback.onFailure(error);
                        logger.i("好友搜索失败>>>>>" + error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onComplete();
                    }
                });

    }

    /**
     * Batch form of saveFriend: keeps related message ids from cached entries but, unlike
     * saveFriend, keeps the incoming friend flag.
     */
    public static void saveFriends(List<FriendsData> friends) {
        String _key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        List<FriendsData> _all_friends = getCachedFriends();

        boolean empty = CollectionUtils.isEmpty(_all_friends);

        FriendsData last_friendsData;

        if (empty) {
            _all_friends = new ArrayList<>();
        }

        // Entries added earlier in this loop are visible to later containsFriend calls, so
        // duplicates in the input replace each other.
        for (FriendsData _i : friends) {
            String _to = _i.getTo();
            boolean contains = containsFriend(_all_friends, _to);

            if (empty) {
                last_friendsData = new FriendsData();
            } else if(contains){
                last_friendsData = findFriend(_all_friends, _to);
            }else {
                last_friendsData = new FriendsData();
            }

            _i.setRelatedMsgIds(last_friendsData.getRelatedMsgId());

            if (contains) {
                _all_friends.set(indexOfFriend(_all_friends, _to), _i);
            } else {
                _all_friends.add(_i);
            }
        }

        getFriendsMemoryCache().put(_key, _all_friends);
        getFriendsDiskCache().putAsync(_key, _all_friends);

        logger.d("all_friends_size: " + _all_friends.size() + ", data: " + _all_friends);
    }

    public static boolean isSystemUser(String uid) {
        return StringUtils.equals(uid, "system");
    }

    private static Cache<String, List<FriendsData>> getFriendsDiskCache() {
        return AppContext.getAppContext().getDiskCache();
    }

    /**
     * The message loop has no body, so this only rewrites the current cache, or an empty list when
     * nothing is cached, to both caches.
     */
    public static void updateFriendsFromMessages(List<MessageData> messages) {
        String _key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        List<FriendsData> _all_friends = FriendsUtil.getCachedFriends();

        boolean empty = CollectionUtils.isEmpty(_all_friends);

        if (empty) {
            _all_friends = new ArrayList<>();
        }

        for (MessageData _i : messages) {
        }

        logger.d("all_friends_size: " + _all_friends.size() + ", data: " + _all_friends);

        getFriendsMemoryCache().put(_key, _all_friends);
        getFriendsDiskCache().putAsync(_key, _all_friends);
    }

    /**
     * Matches on getInfo().getId(); every cached entry must have non-null info.
     */
    public static boolean containsFriend(List<FriendsData> all_friends, String to) {
        boolean contains = false;

        if (CollectionUtils.isNotEmpty(all_friends)) {
            for (FriendsData _f : all_friends) {
                if (StringUtils.equals(to, _f.getInfo().getId())) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Returns the last index whose getTo() equals to, or -1 when none does.
     */
    private static int indexOfFriend(List<FriendsData> all_friends, String to) {
        int _target = -1;

        if (containsFriend(all_friends, to)) {
            int _temp = 0;
            for (FriendsData _friendsData : all_friends) {
                if (StringUtils.equals(_friendsData.getTo(), to)) {
                    _target = _temp;
                }
                _temp++;
            }
        }

        return _target;
    }


    private static Cache<String, List<FriendsData>> getFriendsMemoryCache() {
        return AppContext.getAppContext().getMemoryCache();
    }

    public interface CallBackMakeFriends {
        void onSuccess(RawData data);

        void onFailure(String message);

        void onComplete();

    }


    public interface CallBackDelCustom {
        void onSuccess(BaseMsg message);

        void onFailure(String message);

        void onComplete();

    }
}
