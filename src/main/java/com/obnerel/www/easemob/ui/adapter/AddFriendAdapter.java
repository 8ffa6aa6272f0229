/*
 * Shows friend invitations in a RecyclerView. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the matching InviteMessage to an AddFriendHolder, which fills in the
 * name, text, status buttons and avatar. The owning screen supplies data through
 * setInviteMessages, which swaps the list and redraws everything. It also registers an
 * OnClickListener that receives agree taps with the row position. A tap on the avatar is handled
 * inside the holder and opens the friend detail screen for the sender.
 */
package com.obnerel.www.easemob.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.easemob.domain.InviteMessage;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友列表adapter
 */
public class AddFriendAdapter extends RecyclerView.Adapter {
    /**
     * Used by holders to inflate rows, load avatars and start the detail activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private OnClickListener clickListener;
    /**
     * setInviteMessages replaces this reference with the caller's list rather than copying it, so
     * changes to that list appear after the next notify.
     */
    public List<InviteMessage> inviteMessages = new ArrayList<InviteMessage>();

    public AddFriendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AddFriendHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_addfriend, parent, false);
        AddFriendHolder holder = new AddFriendHolder(view);
        return holder;
    }

    public void bindHolder(AddFriendHolder holder, int position) {
        holder.bind(inviteMessages.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, for example after setInviteMessages(null), yields zero rows instead of
        // failing.
        return null != inviteMessages ? inviteMessages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns AddFriendHolder instances.
        bindHolder((AddFriendHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class AddFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentView;
        private TextView nameView;
        private LinearLayout eventLayout;
        private RoundImageView portraitView;
        private TextView agreeView;
        private TextView agreedView;

        /**
         * The message last bound to this row; onClick reads it, so taps act on the item the row
         * currently shows.
         */
        private InviteMessage inviteMessage;

        public AddFriendHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_inviteMessage_name);
            contentView = (TextView) view.findViewById(R.id.tv_inviteMessage_content);
            agreeView = (TextView) view.findViewById(R.id.tv_agree);
            agreedView = (TextView) view.findViewById(R.id.tv_agreed);
            portraitView = (RoundImageView) view.findViewById(R.id.iv_user_portrait);
            eventLayout = (LinearLayout) view.findViewById(R.id.ll_addEvent);

            eventLayout.setOnClickListener(this);
            portraitView.setOnClickListener(this);
            agreeView.setOnClickListener(this);
        }

        public void bind(InviteMessage inviteMessage) {
            this.inviteMessage = inviteMessage;
            // Falls back to the sender id when the nickname is null or empty.
            nameView.setText(StringUtils.isNotEmpty(inviteMessage.getNickname()) ? inviteMessage.getNickname() : inviteMessage.getFrom());
            contentView.setText(inviteMessage.getContent());
            // Status picks the buttons: BEINVITEED shows only agree, AGREED shows only the agreed
            // label, and any other status hides both.
            if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                agreeView.setVisibility(View.VISIBLE);
            } else {
                agreeView.setVisibility(View.GONE);
            }
            if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                agreedView.setVisibility(View.VISIBLE);
            } else {
                agreedView.setVisibility(View.GONE);
            }
            String userId = inviteMessage.getFrom();
            // The avatar address is the sender id plus a .png suffix, with the icon_head1 drawable
            // passed as the placeholder.
            String url = "http://www.avatar-host.example/data/upload/avatar/" + userId + ".png";
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.icon_head1, url, portraitView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_user_portrait:

                    Intent intent = new Intent(context, FriendsDetailActivity.class);
                    intent.putExtra("userId", inviteMessage.getFrom());
                    intent.putExtra("param_to_activity", "添加好友");
                    context.startActivity(intent);
                    break;
                case R.id.tv_agree:
                    // The listener has to be set through setClickListener before an agree tap
                    // arrives; it receives the holder's position at tap time.
                    clickListener.onItemClick(v, getPosition());
                    // Status is read again after the callback, so if the listener marks this same
                    // InviteMessage AGREED, agree hides and agreed shows at once without a rebind.
                    agreeView.setVisibility(inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED ? View.VISIBLE : View.GONE);
                    agreedView.setVisibility(inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.AGREED ? View.VISIBLE : View.GONE);
                    nameView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and redraws every row; with null, getItemCount reports zero rows.
     */
    public void setInviteMessages(List<InviteMessage> inviteMessages) {
        this.inviteMessages = inviteMessages;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        public void onItemClick(View view, int position);
    }


}
