/*
 * Keeps the logged-in user's message list in a memory cache and a disk cache, both under
 * "cache_message" plus the user id. loadMessages fetches from the server off the calling thread,
 * fills in admin details and hands the list to cacheMessages. cacheMessages upserts each message
 * by key id, sorts by add time with the admin entry first, and writes the result to both caches.
 * Deletions edit the cached list and write it back the same way. System menus go into the app's
 * general cache, and countUnread reads the memory copy.
 */
package com.obnerel.www.util;

import com.galvafen.library.core.cache.Cache;
import com.galvafen.library.core.cache.CacheTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.Files;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.entity.ChatsData;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.MessageDetailMenu;
import com.obnerel.www.entity.Messages;
import com.obnerel.www.entity.ReplyInfo;
import com.obnerel.www.event.DeleteMessageEvent;
import com.obnerel.www.module.MessageModule;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageUtil {
    private static Logger logger = LoggerFactory.getLogger(MessageUtil.class);

    public interface CallBackGetMsg {
        void onComplete();
    }

    public static List<MessageData> getCachedMessages() {
        // The key is per logged-in user, so each user's list is stored apart; this read consults
        // only the memory cache.
        String cacheKey = "cache_message" + AppContext.getAppContext().getLoginUser().getUserId();
        return getMessageCache().get(cacheKey);
    }

    public static void getCachedMessagesAsync(CacheTarget<List<MessageData>> target) {
        final String cacheKey = "cache_message" + AppContext.getAppContext().getLoginUser().getUserId();
        // Uses the same key, but reads from the disk cache and delivers the result to target
        // asynchronously.
        getMessageAsyncCache().getAsync(cacheKey, target);
    }

    public static void setAdminInfo(MessageData d) {
        final String defaultAdminName = AppContext.getAppContext().getString(R.string.admin_name);
        final String defaultAdminId = AppContext.getAppContext().getString(R.string.admin_id);

        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setNickname(defaultAdminName);
        replyInfo.setHeadimgurl(Files.getAssetFile("images/ic_admin"));
        replyInfo.setId(defaultAdminId);
        d.setReplyInfo(replyInfo);
        // The type is overwritten with the admin id string from resources, so later type checks
        // see that value.
        d.setType(defaultAdminId);
    }

    public static void deleteMessagesByLoushuId(String loushuId) {
        String cacheKey = "cache_message" + AppContext.getAppContext().getLoginUser().getUserId();
        List<MessageData> cache = MessageUtil.getCachedMessages();
        boolean deletedFlag = false;
        if (CollectionUtils.isNotEmpty(cache)) {
            logger.d("msg_cache_size before delete: " + cache.size());
            // The cached list is edited in place; after each removal the scan restarts at index 0,
            // so every message whose getLoushu_id equals loushuId is removed even as indices
            // shift.
            for (int i = 0; i < cache.size(); ) {
                // 查找属于该楼书的消息
                if (StringUtils.equals(loushuId, cache.get(i).getLoushu_id())) {
                    // 找到，删除
                    deletedFlag = true;
                    String keyId = cache.get(i).getKey_id();
                    // Each removed message also clears notifications tagged with its key id and
                    // posts a DeleteMessageEvent carrying that id.
                    AppContext.getAppContext().clearNotificationsByTag(keyId);
                    cache.remove(i);
                    EventHub.post(new DeleteMessageEvent(keyId));
                    i = 0;
                    continue;
                }
                i++;
            }
            // 保存
            if (deletedFlag) {
                // The list is written back to both caches only when something was removed.
                MessageUtil.getMessageCache().put(cacheKey, cache);
                MessageUtil.getMessageAsyncCache().putAsync(cacheKey, cache);
            }

            logger.d("msg_cache_size after delete: " + cache.size());
        }
    }


    /**
     * 从 messages 中移除会话（key_id 为 conversationId）的消息；save 为 true 时把列表存回两级缓存
     */
    public static void removeConversation(List<MessageData> messages, String conversationId, boolean save) {
        // Only the last entry carrying conversationId is removed, because indexOfKeyId returns the
        // last match; earlier duplicates stay.
        int index = indexOfKeyId(messages, conversationId);
        if (index > -1) {
            messages.remove(index);
            if (save) {
                String cacheKey = "cache_message" + AppContext.getAppContext().getLoginUser().getUserId();
                getMessageCache().put(cacheKey, messages);
                getMessageAsyncCache().putAsync(cacheKey, messages);
            }
        }
    }

    /**
     * 在后台取当前用户的新留言并并入缓存（LoadMessagesTask），完成后在主线程调用 callback（不可为 null）
     */
    public static void loadMessages(CallBackGetMsg callback) {
        LoadMessagesTask task = new LoadMessagesTask();
        task.callback = callback;
        Tasks.runOnQueue(task);
    }

    private static final class LoadMessagesTask implements Runnable {
        @Override
        public void run() {
            ServiceGenerator.createService(MessageModule.class).getCommentList("", AppContext.getAppContext().getLoginUser().getUserId()).enqueue(new CallbackHandler<Messages>() {
                @Override
                public void onSuccess(Messages messages) {
                    if (CollectionUtils.isNotEmpty(messages.getList())) {
                        // Admin info is filled in before caching, so system messages are stored
                        // with the admin name, id and icon.
                        MessageUtil.applyAdminInfo(messages.getList());
                        MessageUtil.cacheMessages(messages.getList());
                    } else {
                        // No new message: every cached one counts as read. A user with nothing cached yet
                        // has no list to mark.
                        List<MessageData> cache = MessageUtil.getCachedMessages();
                        if (cache != null) {
                            for (MessageData m : cache) {
                                m.setStatus("1");
                            }
                            // The same list object read from memory is changed and passed back
                            // through cacheMessages, which merges it onto itself and rewrites both
                            // caches.
                            MessageUtil.cacheMessages(cache);
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }

                @Override
                public void onComplete() {
                    // Posts to the UI thread before calling back; onError ignores its message, so
                    // the callback receives no error detail.
                    Tasks.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            });
        }

        /**
         * loadMessages sets this before queuing the task; a null value would throw when onComplete
         * runs.
         */
        MessageUtil.CallBackGetMsg callback;
    }

    /**
     * 取楼书小助手的菜单（system_push_menu），按用户存入长期缓存 cache_message_detail_menu + 用户 id，
     * MessageDetailActivity 从那里读出并显示。没有配置地址时不取
     */
    public static void loadSystemMenus() {
        String url = AppContext.getAppContext().getApiUrl().getSystem_push_menu();
        if (StringUtils.isNotEmpty(url)) {
            OkHttpUtils.get(url, new SystemMenuCallback(Constants.CACHE_MESSAGE_DETAIL_MENU
                    + AppContext.getAppContext().getLoginUser().getUserId()));
        }
    }

    /**
     * 菜单请求的回调：状态为 "1" 时把菜单列表（可为空）写入 cacheKey。
     */
    private static class SystemMenuCallback extends OkHttpUtils.ResultCallback<MessageDetailMenu> {
        private final String cacheKey;

        SystemMenuCallback(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        public void onResponse(MessageDetailMenu menu) {
            if (menu != null && StringUtils.equals(menu.getStatus(), "1")) {
                List<MessageDetailMenu.Menu> menus = menu.getMenuList() == null
                        ? new ArrayList<MessageDetailMenu.Menu>() : menu.getMenuList();
                // This goes into the app's general cache, not the message caches, and a successful
                // response always leaves a non-null list, possibly empty, under cacheKey.
                AppContext.getAppContext().getCache().put(cacheKey, menus);
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            logger.e("菜单加载失败", e);
        }
    }

    public static void cacheChats(String messageId, ChatsData chatsData) {
        // Chats are keyed by message id alone, not by user, and are kept in the disk cache.
        String cacheKey = "cache_chats" + messageId;
        getChatsCache().put(cacheKey, chatsData);
    }

    //缓存消息列表
    public static void cacheMessages(List<MessageData> messages) {
        // Null or empty input leaves both caches untouched.
        if (CollectionUtils.isNotEmpty(messages)) {
            List<MessageData> cache;
            String cacheKey = "cache_message" + AppContext.getAppContext().getLoginUser().getUserId();
            // The merge builds on the in-memory list, and with no memory entry it starts from an
            // empty list, whatever the disk holds.
            if (getMessageCache().contains(cacheKey)) {
                cache = getCachedMessages();
            } else {
                cache = new ArrayList<>();
            }

            for (MessageData m : messages) {
                // 将消息加入或更新到缓存列表中
                int index = indexOfKeyId(cache, m.getKey_id());
                if (index > -1) {
                    cache.set(index, m);
                } else {
                    cache.add(m);
                }
            }

            sortWithAdminFirst(cache);

            //若消息中含有新朋友，也保存到新朋友列表
            FriendsUtil.updateFriendsFromMessages(messages);

            // 更新或保存消息缓存
            getMessageCache().put(cacheKey, cache);

            // The same list instance goes to both caches: to memory synchronously and to disk
            // asynchronously.
            getMessageAsyncCache().putAsync(cacheKey, cache);
        }
    }


    private static Cache<String, List<MessageData>> getMessageCache() {
        return AppContext.getAppContext().getMemoryCache();
    }

    private static Cache<String, List<MessageData>> getMessageAsyncCache() {
        return AppContext.getAppContext().getDiskCache();
    }

    /**
     * The disk cache is returned again, typed for ChatsData; the "cache_chats" and "cache_message"
     * key prefixes keep its entries apart from the message lists.
     */
    private static Cache<String, ChatsData> getChatsCache() {
        return AppContext.getAppContext().getDiskCache();
    }

    public static int countUnread() {
        List<MessageData> cache = getCachedMessages();
        int unread = 0;
        if (CollectionUtils.isNotEmpty(cache)) {
            for (MessageData m : cache) {
                // Any status other than "1" counts as unread, and the load task marks read
                // messages with "1".
                if (!StringUtils.equals(m.getStatus(), "1")) {
                    unread++;
                }
            }

            return unread;
        }

        return 0;
    }

    /**
     * 判断参数keyId对应的MessageData是否存在于给定的messages中
     *
     * @param messages 消息列表
     * @param keyId    key
     * @return 存在返回true，否则返回false
     */
    public static boolean containsKeyId(List<MessageData> messages, String keyId) {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (MessageData d : messages) {
                if (StringUtils.equals(keyId, d.getKey_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找并返回给定keyId在消息列表中最后出现的索引位置
     *
     * @param messages 消息列表
     * @param keyId    key
     * @return 不存在返回-1，存在返回索引下标
     */
    public static int indexOfKeyId(List<MessageData> messages, String keyId) {
        int index = -1;
        // containsKeyId scans first, then a full scan keeps the last match: for keys [k1, k2, k1],
        // looking up k1 gives 2.
        if (containsKeyId(messages, keyId)) {
            int i = 0;
            for (MessageData d : messages) {
                if (StringUtils.equals(keyId, d.getKey_id())) {
                    index = i;
                }
                i++;
            }
        }

        return index;
    }


    public static MessageData findMessage(List<MessageData> messages, String keyId) {
        MessageData result = null;
        if (containsKeyId(messages, keyId)) {
            int index = indexOfKeyId(messages, keyId);
            // Returns the last message with keyId, or null when none matches.
            result = messages.get(index);
        }

        return result;
    }

    public static void applyAdminInfo(List<MessageData> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (MessageData d : messages) {
                // Only messages whose type FriendsUtil.isSystemUser accepts are rewritten as admin
                // messages.
                if (FriendsUtil.isSystemUser(d.getType())) {
                    setAdminInfo(d);
                }
            }
        }
    }

    //将admin对应的messagedata放至list的第一个位置
    public static void sortWithAdminFirst(List<MessageData> messages) {
        // Sorts oldest first through MessageComparator before moving the admin entry.
        Collections.sort(messages,new MessageComparator());
        int length = messages.size();
        for (int i = 0; i < length; i++) {
            if (StringUtils.equals(messages.get(i).getType(),"admin")) {
                // Inserting at 0 shifts the admin entry to i + 1, which is then removed: [a, b, X]
                // becomes [X, a, b, X] and then [X, a, b]. Only the first entry of type "admin" is
                // moved.
                messages.add(0, messages.get(i));
                messages.remove(i + 1);
                break;
            }
        }
    }
}
