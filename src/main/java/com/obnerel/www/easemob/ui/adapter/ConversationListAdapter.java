package com.obnerel.www.easemob.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.obnerel.www.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 会话列表adapter
 */
public class ConversationListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<EMConversation> conversations;

    public ConvesationListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_list, parent, false);
        ConvesationListHolder holder = new ConvesationListHolder(view);
        return holder;
    }

    public void bindHolder(ConvesationListHolder holder, int position) {
        EMConversation conversation = conversations.get(position);
        holder.nameView.setText(conversation.getUserName());
        holder.contentView.setText(conversation.getLastMessage().describeContents());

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
     * Looks up every row view, but bindHolder fills only the name and the content; the others keep
     * their layout state.
     */
    public class ConvesationListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView portraitView;
        private CircleImageView redPointView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private PercentRelativeLayout rootView;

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
        }
    }
}
