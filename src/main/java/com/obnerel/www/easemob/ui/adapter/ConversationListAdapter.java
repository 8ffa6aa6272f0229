package com.obnerel.www.easemob.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.obnerel.www.R;
import com.obnerel.www.easemob.ui.activity.ChatAcitivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 会话列表adapter
 */
public class ConversationListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<EMConversation> conversations;

    public ConversationListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public ConvesationListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_list, parent, false);
        ConvesationListHolder holder = new ConvesationListHolder(view);
        return holder;
    }

    public void bindHolder(ConvesationListHolder holder, int position) {
        EMConversation conversation = conversations.get(position);
        holder.conversation = conversation;
        // The user name is the other party's user id; the nickname comes from the app's profiles.
        holder.nameView.setText(EaseUserUtils.getUserInfo(conversation.getUserName()).getNick());
        holder.contentView.setText(conversation.getLastMessage().describeContents());
        holder.redPointView.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return null != conversations ? conversations.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConvesationListHolder.
        bindHolder((ConvesationListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up every row view; bindHolder fills the name, the content and the unread red point, the
     * portrait and the time keep their layout state. A tap opens the chat with the row's user.
     */
    public class ConvesationListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView portraitView;
        private CircleImageView redPointView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private PercentRelativeLayout rootView;
        private EMConversation conversation;

        public ConvesationListHolder(View view) {
            super(view);
            portraitView = (ImageView) view.findViewById(R.id.iv_user_portrait);
            redPointView = (CircleImageView) view.findViewById(R.id.iv_red_point);
            timeView = (TextView) view.findViewById(R.id.tv_system_helper_time);
            contentView = (TextView) view.findViewById(R.id.tv_system_helper_content);
            nameView = (TextView) view.findViewById(R.id.tv_message_name);
            rootView = (PercentRelativeLayout) view.findViewById(R.id.root_view);

            // Clicks on the whole row go to onClick.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ChatAcitivity.class);
            intent.putExtra("userId", conversation.getUserName());
            intent.putExtra("toChatUserName", nameView.getText().toString());
            context.startActivity(intent);
        }
    }
}
