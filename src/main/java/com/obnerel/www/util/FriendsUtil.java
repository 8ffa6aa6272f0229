/*
 * Keeps the logged-in user's friend list in a memory cache and a disk cache, both under
 * "cache_friends" followed by the user id. It also wraps the friend, customer and user-search
 * requests, and each request reports through its own three-method callback interface. Every write
 * follows the same pattern: read the memory list or start an empty one, merge entries in, then put
 * the list into memory at once and queue the disk write. getFriends feeds saveFriends, so a
 * successful fetch refreshes both caches before its callback runs.
 */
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
     * Returns the last entry whose getTo equals to, because the loop never breaks, or null when
     * containsFriend finds no match. For entries a and b that both have to "7", the result is b.
     */
    public static FriendsData findFriend(List<FriendsData> allFriends, String to) {
        FriendsData found = null;

        if (containsFriend(allFriends, to)) {
            for (FriendsData friend : allFriends) {
                if (StringUtils.equals(friend.getTo(), to)) {
                    found = friend;
                }
            }
        }

        return found;
    }

    /**
     * Reads only the memory cache for the current user's key. The disk copy is read through
     * getCachedFriendsAsync, which delivers the list to the given target instead of returning it.
     */
    public static List<FriendsData> getCachedFriends() {
        String key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        return getFriendsMemoryCache().get(key);
    }

    public static void getCachedFriendsAsync(CacheTarget<List<FriendsData>> target) {
        String key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        getFriendsDiskCache().getAsync(key, target);
    }

    /**
     * Inserts or replaces one friend in the cached list. data takes its friend flag and related
     * message ids from the entry it replaces, or from a blank FriendsData when there is none, so
     * any values set on data for those two fields are overwritten.
     */
    public static void saveFriend(FriendsData data) {
        String key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        String to = data.getTo();
        List<FriendsData> allFriends = getCachedFriends();
        boolean contains = containsFriend(allFriends, to);
        boolean isEmpty = CollectionUtils.isEmpty(allFriends);
        FriendsData previous;

        // A missing or empty cache gets a new list, and because nothing can match, a blank
        // FriendsData supplies the defaults.
        if (isEmpty) {
            allFriends = new ArrayList<>();
            previous = new FriendsData();
        } else if (contains) {
            previous = findFriend(allFriends, to);
        } else {
            previous = new FriendsData();
        }

        data.setFriend(previous.isFriend());
        data.setRelatedMsgIds(previous.getRelatedMsgId());

        if (contains) {
            // Replacing at the position indexOfFriend reports keeps the friend's place in the
            // list.
            allFriends.set(indexOfFriend(allFriends, to), data);
        } else {
            allFriends.add(data);
        }

        logger.d("all_friends_size: " + allFriends.size() + ", data: " + allFriends);

        // Memory is updated synchronously so that the next getCachedFriends sees the change, while
        // the disk write is only queued.
        getFriendsMemoryCache().put(key, allFriends);
        getFriendsDiskCache().putAsync(key, allFriends);
    }

    public interface CallBackGetCustoms {
        void onSuccess(List<Custom> list);

        void onFailure(String message);

        void onComplete();
    }

    /**
     * Requests the logged-in user's customer list and passes it to callback.onSuccess. A null body
     * becomes onFailure("data is null"), and onFinish is forwarded as onComplete.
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
     * Fetches the friend list and marks each entry as a friend. It posts a ChangeReplyDataEvent
     * with each friend's info id and the true flag, merges the list into the caches through
     * saveFriends, and only then reports the list.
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

                            // onSuccess still runs for an empty or absent list, which skips the
                            // marking and caching steps.
                            if (CollectionUtils.isNotEmpty(data.getData())) {
                                for (FriendsData friend : data.getData()) {
                                    friend.setFriend(true);
                                    EventHub.post(new ChangeReplyDataEvent(friend.getInfo().getId(), friend.isFriend()));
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

    /**
     * Searches users by keyword and uid. Only the first result becomes a RobotUser stored with the
     * chat helper, and the contact map is then broadcast in an EaseUserEvent before the full
     * result is passed on.
     */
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
                        String pinyin = CharacterParser.getInstance().getSpelling(recommedInfo.getNickName());
                        String recommedNickName =recommedInfo.getNickName();
                        // The initial letter is the first character of the nickname's pinyin
                        // spelling, so a spelling of "li" gives "l", while an empty spelling gives
                        // "0".
                        String initialLetter = "";
                        if (pinyin.length() > 0) {
                            initialLetter = String.valueOf(pinyin.charAt(0));
                        } else {
                            initialLetter = "0";
                        }
                        RobotUser easeUser = new RobotUser(recommedInfo.getUserId());
                            easeUser.setInitialLetter(initialLetter);
                            easeUser.setAvatar(recommedInfo.getHeadimgurl());
                            easeUser.setNick(recommedNickName);
                        logger.d("ObnerelHelper.getUserInfo从网络获取到的easeUser--->" + recommedInfo);
                        // A user already in the local database is saved as a contact, and any
                        // other user as a robot user.
                        if (ObneRelDBManager.getInstance().containsUser(recommedInfo.getUserId())) {
                            ObneRelHelper.getInstance().saveContact(easeUser);
                        } else {
                            ObneRelHelper.getInstance().saveRobotUser(easeUser);
                        }
                        Map<String, EaseUser> contacts = ObneRelHelper.getInstance().getContactList();
                        logger.e("环信好友更新完毕,发送通知");
                        EventHub.post(new EaseUserEvent(contacts));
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
     * Merges a batch of friends into the cached list by to value. Each incoming friend inherits
     * only the related message ids of the entry it replaces, and its friend flag is kept as given.
     */
    public static void saveFriends(List<FriendsData> friends) {
        String key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        List<FriendsData> allFriends = getCachedFriends();

        boolean empty = CollectionUtils.isEmpty(allFriends);

        FriendsData previous;

        if (empty) {
            allFriends = new ArrayList<>();
        }

        for (FriendsData friend : friends) {
            String to = friend.getTo();
            // contains is rechecked on each pass against the list being built, so a later item
            // that matches an earlier one replaces it instead of being added twice.
            boolean contains = containsFriend(allFriends, to);

            if (empty) {
                previous = new FriendsData();
            } else if(contains){
                previous = findFriend(allFriends, to);
            }else {
                previous = new FriendsData();
            }

            friend.setRelatedMsgIds(previous.getRelatedMsgId());

            if (contains) {
                allFriends.set(indexOfFriend(allFriends, to), friend);
            } else {
                allFriends.add(friend);
            }
        }

        getFriendsMemoryCache().put(key, allFriends);
        getFriendsDiskCache().putAsync(key, allFriends);

        logger.d("all_friends_size: " + allFriends.size() + ", data: " + allFriends);
    }

    /**
     * Only the exact, case-sensitive string "system" counts as the system user.
     */
    public static boolean isSystemUser(String uid) {
        return StringUtils.equals(uid, "system");
    }

    private static Cache<String, List<FriendsData>> getFriendsDiskCache() {
        return AppContext.getAppContext().getDiskCache();
    }

    /**
     * Writes the cached list back into both caches, first replacing a missing or empty list with a
     * new empty one.
     */
    public static void updateFriendsFromMessages(List<MessageData> messages) {
        String key = "cache_friends" + AppContext.getAppContext().getLoginUser().getUserId();
        List<FriendsData> allFriends = FriendsUtil.getCachedFriends();

        boolean empty = CollectionUtils.isEmpty(allFriends);

        if (empty) {
            allFriends = new ArrayList<>();
        }

        for (MessageData message : messages) {
        }

        logger.d("all_friends_size: " + allFriends.size() + ", data: " + allFriends);

        getFriendsMemoryCache().put(key, allFriends);
        getFriendsDiskCache().putAsync(key, allFriends);
    }

    /**
     * Matches to against each friend's getInfo().getId() and stops at the first hit. A null or
     * empty list gives false.
     */
    public static boolean containsFriend(List<FriendsData> allFriends, String to) {
        boolean contains = false;

        if (CollectionUtils.isNotEmpty(allFriends)) {
            for (FriendsData friend : allFriends) {
                if (StringUtils.equals(to, friend.getInfo().getId())) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Returns the position of the last entry whose getTo equals to, or -1 when containsFriend
     * finds none. With entries whose to values are "3", "5" and "3", looking up "3" gives 2.
     */
    private static int indexOfFriend(List<FriendsData> allFriends, String to) {
        int index = -1;

        if (containsFriend(allFriends, to)) {
            int position = 0;
            for (FriendsData friend : allFriends) {
                if (StringUtils.equals(friend.getTo(), to)) {
                    index = position;
                }
                position++;
            }
        }

        return index;
    }


    private static Cache<String, List<FriendsData>> getFriendsMemoryCache() {
        return AppContext.getAppContext().getMemoryCache();
    }

    /**
     * Callback for a make-friends request; MakeFriendsHandler calls onSuccess only after the
     * friend list has been refreshed.
     */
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
