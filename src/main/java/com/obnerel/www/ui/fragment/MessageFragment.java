/*
 * Shows the conversation list. Cached messages appear first; a server fetch then writes any new
 * messages into the cache and reloads the adapter from that cache. Bus events and the result from
 * the detail screen patch single rows in place and move an updated conversation to the top, below
 * a leading "system" row if there is one. A row click marks the conversation read and opens its
 * detail screen, and a long click offers deleting the conversation or opening the friend page.
 * onItemClick records clickedPosition and lastCreatedAt, and onActivityResult reads them back and
 * resets them.
 */
package com.obnerel.www.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.date.BaseDate;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.ChangeReplyDataEvent;
import com.obnerel.www.entity.Chats;
import com.obnerel.www.entity.ChatsParam;
import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.Messages;
import com.obnerel.www.event.DeleteMessageEvent;
import com.obnerel.www.event.UpdateMessageListEvent;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.adapter.MessageListAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.MessageUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

/**
 * initListener and initData use the adapter and refreshLayout that initView creates, so initView
 * has to run before both of them.
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageListAdapter.OnItemClickListener, MessageListAdapter.OnItemLongClickListener {
    private static String titleText = "消息";
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Index of the row whose detail screen is open. -1 means none; it is set in onItemClick and
     * reset in onActivityResult.
     */
    private int clickedPosition = -1;
    /**
     * The clicked conversation's created_at at click time. onActivityResult compares it with the
     * row's value to tell whether a newer message arrived meanwhile.
     */
    private String lastCreatedAt = null;
    private MessageModule messageModule;
    private LinearLayoutManager layoutManager;
    MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    SwipeRefreshLayout refreshLayout;

    public MessageFragment() {
        // Created in the constructor so the service exists before any view or fetch needs it.
        messageModule = ServiceGenerator.createService(MessageModule.class);
    }


    public static String getTitle() {
        return titleText;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {

        loadFriends();

        // Posted to the view's queue rather than set directly. fetchMessages' onFinish turns the
        // spinner off again.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The cached list is shown at once, and the fetch that follows replaces it with the
        // refreshed cache.
        showCachedMessages(MessageUtil.getCachedMessages());

        fetchMessages();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        emptyView = getView().findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#009688"),
                        Color.parseColor("#4CAF50"),
                        Color.parseColor("#00BCD4")
        );
        initRecyclerView();
    }

    /**
     * load friends information
     */
    private void loadFriends() {

        // The callbacks are empty. The friend list is only read later through
        // FriendsUtil.getCachedFriends(), in showItemDialog and onChangeReplyDataEvent, so those see an
        // empty or stale list until this load finishes.
        Tasks.runOnQueue(new Runnable() {
            @Override
            public void run() {
                FriendsUtil.getFriends(new FriendsUtil.CallBackGetFriends() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(List<FriendsData> friendsList) {

                    }
                });
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcv_message);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter receives emptyView, so it can toggle it itself, for example in removeItem.
        adapter = new MessageListAdapter(getActivity(), emptyView);
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 456 is the request code used by startActivityForResult in onItemClick.
        if (requestCode == 456 && clickedPosition > -1) {
            MessageData messageData = adapter.getItem(clickedPosition);
            // Equal timestamps mean nothing new came in while the detail screen was open, so the
            // row keeps its place.
            if (messageData != null && !StringUtils.equals(lastCreatedAt, messageData.getCreated_at())) {
                logger.d("updateMessageContent_flag: " + clickedPosition);
                logger.d("messageData_createdAt: " + messageData.getCreated_at());

                formatMessageTime(messageData);

                MessageListAdapter.MessageViewHolder viewHolder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(clickedPosition);
                if (viewHolder != null) {
                    viewHolder.timeView.setText(messageData.getAddTime());
                    viewHolder.contentView.setText(Html.fromHtml(messageData.getContent()));
                }

                // A "system" row at index 0 stays pinned there, so the conversation moves to index
                // 1 instead of 0.
                boolean isTopIndexHasSystem = StringUtils.equals(adapter.getItem(0).getType(), "system");

                // Inserting first shifts the old copy down by one before it is removed. With a
                // clicked row at 3 and no system row, the item is added at 0 and the old copy, now
                // at 4, is removed.
                adapter.getItems().add(isTopIndexHasSystem ? 1 : 0, messageData);
                adapter.getItems().remove(clickedPosition + 1);
                adapter.notifyItemMoved(clickedPosition, isTopIndexHasSystem ? 1 : 0);
            }
            // Reset whether or not the row moved, so a later result with code 456 does nothing
            // until another click.
            clickedPosition = -1;
            this.lastCreatedAt = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment becomes visible again. The cast requires the host
        // activity to be MainActivity.
        if (!hidden) {
            fetchMessages();
            ((MainActivity) getActivity()).updateMessageRedPoint();
        }
    }

    @Override
    public void onRefresh() {
        fetchMessages();
    }

    @Subscribe
    public void onUpdateMessageListEvent(UpdateMessageListEvent updateEvent) {
        // The event carries only a conversation id, so the message is read from the cache. With an
        // empty cache the event is ignored.
        List<MessageData> saved = MessageUtil.getCachedMessages();
        if (CollectionUtils.isEmpty(saved)) return;
        MessageData message = MessageUtil.findMessage(saved, updateEvent.getConversationId());
        formatMessageTime(message);
        int position = adapter.indexOfMessage(updateEvent.getConversationId());
        if (position > -1) {
            MessageListAdapter.MessageViewHolder viewHolder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                // Status "1" means read, so the red point is hidden. Any other value shows it.
                viewHolder.redPointView.setVisibility(StringUtils.equals(message.getStatus(), "1") ? View.GONE : View.VISIBLE);
                viewHolder.timeView.setText(message.getAddTime());
                viewHolder.contentView.setText(Html.fromHtml(message.getContent()));
            }
            boolean isTopIndexHasSystem = StringUtils.equals(adapter.getItem(0).getType(), "system");
            // Here the row is removed before it is re-added. With a system row and the
            // conversation at 5, it is removed from 5 and inserted at 1.
            adapter.getItems().remove(position);
            adapter.getItems().add(isTopIndexHasSystem ? 1 : 0, message);
            adapter.notifyItemMoved(position, isTopIndexHasSystem ? 1 : 0);
        } else {
            // Checks the count first, because getItem(0) is only known to exist in the other
            // branch, where the id was found.
            boolean isTopIndexHasSystem = adapter.getItemCount() > 0 && StringUtils.equals(adapter.getItem(0).getType(), "system");
            adapter.getItems().add(isTopIndexHasSystem ? 1 : 0, message);
            adapter.notifyItemInserted(isTopIndexHasSystem ? 1 : 0);
        }
        // The adapter recomputes the unread indicator after a row changed or was added.
        adapter.updateRedPoint();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onDeleteMessageListEvent(DeleteMessageEvent deleteEvent) {
        // Either one conversation is removed by id, or the whole list is cleared.
        if (!deleteEvent.getDeleteAll()) {
            int position = adapter.indexOfMessage(deleteEvent.getMessageId());
            if (position > -1) {
                logger.d("delete index: " + position);
                adapter.removeItem(position);
            }
        } else {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onChangeReplyDataEvent(ChangeReplyDataEvent changeEvent) {
        String replyId = changeEvent.getReplyId();
        // Uses the friend cache that loadFriends fills asynchronously, so a friend not loaded yet
        // leaves the rows unchanged.
        FriendsData friendsData = FriendsUtil.findFriend(FriendsUtil.getCachedFriends(), replyId);
        if (friendsData != null && CollectionUtils.isNotEmpty(friendsData.getRelatedMsgId())) {
            for (String id : friendsData.getRelatedMsgId()) {
                int i = adapter.indexOfMessage(id);
                if (i >= 0) {
                    // The friend flag is stored as the string "1" or "0".
                    adapter.getItem(i).setIsFriend(changeEvent.isFriend() ? "1" : "0");
                    MessageListAdapter.MessageViewHolder viewHolder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null){
                        // The visible name comes from the cached friendsData: its remark for a
                        // friend, otherwise the nickname, whatever the event's own flag says.
                        viewHolder.nameView.setText(friendsData.isFriend() ? friendsData.getRemark() : friendsData.getInfo().getNickname());
                    }
                }
            }
        }
    }

    private void fetchMessages() {
        // Asynchronous. onFinish stops the spinner started in initData or by a pull to refresh.
        messageModule.getMessages().enqueue(new CallbackHandler<Messages>() {
            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Messages result) {
                // New messages are formatted and merged into the cache. The adapter is then loaded
                // from the whole cache, not just from the response.
                if (CollectionUtils.isNotEmpty(result.getData())) {
                    List<MessageData> messageDataList = result.getData();
                    formatMessageTimes(messageDataList);
                    saveMessages(messageDataList);
                } else {
                    logger.d("no more new message");
                }
                // read the cached messages
                List<MessageData> cacheList = MessageUtil.getCachedMessages();

                // An empty cache leaves the current list unchanged.
                if (CollectionUtils.isNotEmpty(cacheList)) {
                    logger.d("cacheList_size: " + cacheList.size());
                    adapter.setItems(cacheList);
                }
            }

            @Override
            public void onError(String error) {
                logger.e("error: " + error);
            }

        });
    }

    private void showCachedMessages(List<MessageData> messageList) {
        boolean isNotEmpty = CollectionUtils.isNotEmpty(messageList);
        if (isNotEmpty) {
            formatMessageTimes(messageList);
            // Appends to the adapter. This is called only from initData, on an adapter that
            // initView has just created.
            adapter.addItems(messageList);
        }

        logger.d(isNotEmpty ? "cache messageList size: " + messageList.size() : "cache messageList is empty");

        // Shows the empty view only when no rows are left after the cached load.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void saveMessages(List<MessageData> messageDataList) {
        if (CollectionUtils.isNotEmpty(messageDataList)) {
            MessageUtil.cacheMessages(messageDataList);
        }
    }

    private void markAsRead(int position) {
        MessageData messageData = adapter.getItem(position);
        // An already-read conversation skips the view, cache and badge updates.
        if (StringUtils.equals(messageData.getStatus(), "1")) return;
        messageData.setStatus("1");
        MessageListAdapter.MessageViewHolder viewHolder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null)
            viewHolder.redPointView.setVisibility(View.GONE);
        adapter.updateRedPoint();
        // The read status is also written to the cache by re-caching just that single message, so
        // a later reload from the cache keeps it read.
        List<MessageData> messages = MessageUtil.getCachedMessages();
        MessageData saved = MessageUtil.findMessage(messages, messageData.getKey_id());
        saved.setStatus("1");
        MessageUtil.cacheMessages(Collections.singletonList(saved));
        // Refreshes the app badge after the unread count dropped.
        AppContext.getInstance().updateBadge();
    }

    /**
     * Delegates to deleteConversation with the same position.
     */
    private void removeConversation(int position) {
        deleteConversation(position);
    }

    private void deleteConversation(final int position) {
        UIHelper.showMaterLoading(getActivity(),"正在删除...");
        // The conversation id is read before the request. On success the row holding that id is
        // looked up again and removed.
        final String conversationId = adapter.getItem(position).getKey_id();
        ChatsParam chatsParam = new ChatsParam();
        chatsParam.setConversationId(conversationId);
        // The lower id is left unset, so the request names only the conversation.
        chatsParam.setLowerId(null);
        messageModule.deleteConversation(chatsParam).enqueue(new CallbackHandler<Chats>() {
            @Override
            public void onFinish() {
                UIHelper.hideMaterLoading();
            }

            @Override
            public void onSuccess(Chats chats) {
                int currentPosition = adapter.indexOfMessage(conversationId);
                if (currentPosition > -1) {
                    adapter.removeItem(currentPosition);
                }
                // Clears this conversation's notifications and its cache entry, so a later reload
                // from the cache does not bring it back.
                AppContext.getInstance().clearNotificationsByTag(conversationId);
                MessageUtil.removeConversation(MessageUtil.getCachedMessages(), conversationId, true);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recorded before the detail screen opens so onActivityResult knows which row to check.
        clickedPosition = position;
        markAsRead(clickedPosition);
        MessageData messageData = adapter.getItem(position);
        // Read after markAsRead, which changes only the status, so this is the timestamp the row
        // had when it was clicked.
        lastCreatedAt = messageData.getCreated_at();
        String conversationId = messageData.getKey_id();
        AppContext.getInstance().clearNotificationsByTag(conversationId);
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        intent.putExtra("param_conversation_id", conversationId);
        intent.putExtra("param_message_reply_name", messageData.getReplyInfo().getNickname());
        intent.putExtra("param_message_reply_head_url", messageData.getReplyInfo().getHeadimgurl());
        intent.putExtra("param_message_house_id", messageData.getLoushu_id());
        intent.putExtra("param_message_reply_id", messageData.getReplyInfo().getId());
        intent.putExtra("param_message_is_friend", messageData.getIsFriend());
        intent.putExtra("param_message_type", messageData.getType());
        // Uses request code 456, which onActivityResult checks.
        startActivityForResult(intent, 456);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        showItemDialog(position);
    }

    private void showItemDialog(final int position) {
        // Friendship is judged from the cached friend list by the reply user's id, and it picks
        // which menu the dialog lists.
        final boolean isFriend = FriendsUtil.containsFriend(FriendsUtil.getCachedFriends(), adapter.getItem(position).getReplyInfo().getId());
        logger.d("isFriendExist: " + isFriend);
        int itemList = isFriend ? R.array.message_items_no_friends : R.array.message_items;

        new MaterialDialog.Builder(this.getActivity())
                .items(itemList)
                .itemColorRes(R.color.font_black_00)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        handleDialogSelection(isFriend, which, position);
                    }
                })
                .show();
    }

    /**
     * The index meaning depends on the menu. For a friend, 0 deletes the conversation. Otherwise 0
     * opens the friend page and 1 deletes.
     */
    final void handleDialogSelection(boolean isFriend, int which, int position) {
        if (isFriend) {
            switch (which) {
                case 0:
                    logger.d("delete conversation");
                    removeConversation(position);
                    break;
            }
        } else {
            switch (which) {
                case 0:
                    logger.d("make friends");
                    openFriendDetail(position);
                    break;
                case 1:
                    logger.d("delete conversation");
                    removeConversation(position);
                    break;
            }
        }
    }

    private void openFriendDetail(int position) {
        Intent intent = new Intent(getActivity(), FriendsDetailActivity.class);
        intent.putExtra("param_message_reply_id", adapter.getItem(position).getReplyInfo().getId());
        intent.putExtra("param_message_reply_name", adapter.getItem(position).getReplyInfo().getNickname());
        startActivity(intent);
    }

    /**
     * Buckets created_at into a display label: hours and minutes for today, a string for yesterday
     * or the day before, and a slash-separated date for anything older. A message from earlier
     * today shows its hour and minute.
     */
    private void formatMessageTime(MessageData messageData) {
        BaseDate baseDate = DateTime.parseFor(messageData.getCreated_at());
        boolean isToday = DateUtils.isToday(baseDate.getTime());

        if (isToday) {
            messageData.setAddTime(DateTime.formatFor(baseDate, DateTime.FORMATTER_HH_MM));
        } else if (DateTime.isYesterday(baseDate)) {
            messageData.setAddTime(getString(R.string.yesterday));
        } else if (DateTime.isBeforeYesterday(baseDate)) {
            messageData.setAddTime(getString(R.string.before_yesterday));
        } else {
            messageData.setAddTime(DateTime.formatFor(baseDate, DateTime.FORMATTER_SLASH));
        }
    }

    /**
     * A null or empty list is left as is.
     */
    private void formatMessageTimes(List<MessageData> messageDataList) {
        if (CollectionUtils.isNotEmpty(messageDataList)) {
            for (MessageData messageData : messageDataList) {
                formatMessageTime(messageData);
            }
        }
    }


}
