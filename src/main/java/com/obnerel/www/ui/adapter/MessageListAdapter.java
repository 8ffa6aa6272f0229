/*
 * Binds conversation summaries to a RecyclerView. Each row shows the other party's name and
 * portrait, the HTML content, the time, and an unread dot. Taps go to an external listener when
 * one is set; otherwise the adapter opens the conversation screen itself. A swipe-to-delete action
 * is enabled only when no long-click listener is set. It keeps at most one row open, tracked in
 * openedLayouts, and reports deletes as an event carrying the position. updateRedPoint recomputes
 * unread state across all items and announces it to the app badge and to subscribers. An optional
 * empty view follows item count changes through a data observer.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.MessageUtil;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言消息列表（消息页 MsgFragment 与旧的 MessageFragment）：对方头像与昵称、内容、时间、未读红点。
 * <p>
 * 点击条目时有 OnItemClickListener 就交给它，否则打开该留言的对话（MessageDetailActivity）。
 * 没有 OnItemLongClickListener（它自带删除菜单）时条目可左滑露出"删除"，点删除发出
 * BaseEvent("MsgFragment", 1, 条目位置)，由 MsgFragment 经条目的 del_url 删除。
 * 给了 emptyView 时，列表为空就显示它。
 */
public class MessageListAdapter extends BaseRecyclerViewAdapter<MessageData> {

    private final LayoutInflater inflater;
    /**
     * May be null. The data observer exists only when it is not.
     */
    private final View emptyView;
    /**
     * Rows whose delete action is currently revealed. The delegate logic keeps this list to at
     * most one entry.
     */
    private final List<SwipeItemLayout> openedLayouts = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public MessageListAdapter(Context context) {
        this(context, null);
    }

    public MessageListAdapter(Context context, View emptyView) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.emptyView = emptyView;
        if (emptyView != null) {
            // Covers full changes, inserts and removals, which are the three kinds of count
            // change. notifyDataSetChanged from setItems reaches onChanged.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    showEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    showEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    showEmptyView();
                }
            });
        }
    }

    private void showEmptyView() {
        // Called only from the observer registered when emptyView is non-null, so it is never
        // reached with a null view.
        emptyView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public MessageData getItem(int position) {
        return getItems().get(position);
    }

    /**
     * 换成 messages 的全部条目
     */
    public void setItems(List<MessageData> messages) {
        // Clears and refills the list the base class holds, instead of replacing it, so getItems()
        // keeps returning the same list object.
        getItems().clear();
        getItems().addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * key_id（会话 id）为 keyId 的条目在列表中的位置，没有时为 -1
     */
    public int indexOfMessage(String keyId) {
        return MessageUtil.indexOfKeyId(getItems(), keyId);
    }

    /**
     * 按条目的已读状态更新应用的未读标记；状态须已更新
     */
    public void updateRedPoint() {
        AppContext.getAppContext().updateBadge();
        // Both the app badge and the event are refreshed together, so the badge and every
        // subscriber see the same unread state.
        EventHub.post(new ToggleMsgRedPointEvent(hasUnread()));
    }

    /**
     * 状态不是 "1"（含空）的条目算未读
     */
    private boolean hasUnread() {
        if (CollectionUtils.isNotEmpty(getItems())) {
            for (MessageData messageData : getItems()) {
                // Any single non-"1" item makes the whole list unread; an empty list is not
                // unread.
                if (!StringUtils.equals(messageData.getStatus(), "1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 收起所有已露出删除的条目
     */
    public void closeSwipeLayouts() {
        // Iterating a copy keeps the loop valid if a close() reaches onClosed, which removes
        // entries from openedLayouts.
        for (SwipeItemLayout layout : new ArrayList<>(openedLayouts)) {
            layout.close();
        }
        // Cleared explicitly so no entry stays behind even if a close() does not report back.
        openedLayouts.clear();
    }

    @Override
    protected int getContentViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_message_comment, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, final MessageData data) {
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;
        User user = data.get_user();
        // The nested user wins. replyInfo supplies the name and portrait only when user is null.
        if (user != null) {
            holder.nameView.setText(user.getNikeName());
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_portait, user.getHeadImgUrl(), holder.portraitView);
        } else if (data.getReplyInfo() != null) {
            holder.nameView.setText(data.getReplyInfo().getNickname());
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_portait, data.getReplyInfo().getHeadimgurl(), holder.portraitView);
        }
        // Content is parsed as HTML, so tags in it are rendered rather than shown as text.
        holder.contentView.setText(Html.fromHtml(data.getContent()));
        holder.timeView.setText(data.getAddTime());
        // Any status other than "1", including none, shows the dot, which matches hasUnread.
        holder.redPointView.setVisibility(StringUtils.equals(data.getStatus(), "1") ? View.GONE : View.VISIBLE);

        // A long-click listener turns swiping off, so long-press menus and swipe delete are never
        // active together.
        holder.swipeRoot.setSwipeAble(itemLongClickListener == null);
        // 同时只露出一个条目的删除
        holder.swipeRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                // Closing the others before recording this row keeps at most one row open. For
                // example, opening B while A is open closes A, leaving only B.
                closeSwipeLayouts();
                openedLayouts.add(swipeItemLayout);
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                openedLayouts.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeStart(SwipeItemLayout swipeItemLayout) {
                closeSwipeLayouts();
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipeLayouts();
                // The position is sent as a string and is the one captured at bind time. The
                // receiver resolves the item and its delete URL from it.
                EventHub.post(new BaseEvent("MsgFragment", 1, "" + position));
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open delete action is closed first, whichever branch handles the tap.
                closeSwipeLayouts();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                    return;
                }
                // Only the dot on this view is hidden. The item's status is not changed here, so
                // hasUnread still counts it until the status is updated.
                holder.redPointView.setVisibility(View.GONE);
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("param_key_id", data.getKey_id());
                intent.putExtra("param_user_id", data.getUser_id());
                // The whole summary object is passed as an extra, so MessageData has to be
                // serializable or parcelable for the intent to carry it.
                intent.putExtra("param_user", data);
                context.startActivity(intent);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null) {
                    // Returning false leaves the long press unconsumed when no listener is set.
                    return false;
                }
                itemLongClickListener.onItemLongClick(v, position);
                return true;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SwipeItemLayout swipeRoot;
        public TextView deleteView;
        public ImageView portraitView;
        public View redPointView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            swipeRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            deleteView = (TextView) itemView.findViewById(R.id.item_contact_delete);
            rootView = itemView.findViewById(R.id.root_view);
            portraitView = (ImageView) itemView.findViewById(R.id.iv_user_portrait);
            redPointView = itemView.findViewById(R.id.iv_red_point);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_system_helper_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_system_helper_time);
        }
    }
}
