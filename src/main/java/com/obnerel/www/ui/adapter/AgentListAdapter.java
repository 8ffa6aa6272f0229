/*
 * Shows a list of `EaseUser` contacts with an avatar, a nickname and an optional initial-letter
 * section header. The constructor subscribes the adapter to `EventHub`, so each `EaseUserEvent`
 * replaces a map of nickname and avatar overrides keyed by username and rebinds every row. During
 * binding, a row that matches an override shows the override data and skips the header logic.
 * Other rows get a header only where their initial letter changes. Taps on a row's root layout
 * report the holder's layout position.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.core.event.EventHub;
import com.hyphenate.easeui.domain.EaseUser;
import com.obnerel.www.R;
import com.obnerel.www.event.EaseUserEvent;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

/**
 * Agent列表Adapter
 */
public class AgentListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private Context context;

    private List<EaseUser> users;

    /**
     * Overrides keyed by username, replaced as a whole on each event; null until the first event
     * arrives.
     */
    private Map<String, EaseUser> userNicks;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AgentListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Registering here lets `onEvent` receive `EaseUserEvent` posts for as long as the adapter
        // stays registered.
        EventHub.register(this);
    }

    public AgentListHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_agent, parent, false);
        return new AgentListHolder(view);
    }

    public void bindHolder(final AgentListHolder holder, int position) {
        // Binding only happens when `getItemCount` is above zero, so `users` is non-null here.
        EaseUser user = users.get(position);

        // An overridden row returns early, so it never takes part in the letter-header check
        // below.
        if (userNicks != null) {
            EaseUser nickUser = userNicks.get(user.getUsername());
            if (nickUser != null) {
                holder.nameText.setText(nickUser.getNick());
                PhotoLoader.loadPlaceholderUrl(context, R.drawable.icon_head1, nickUser.getAvatar(), holder.avatar);
                // The header view is hidden on this path so a recycled row shows no stale letter.
                holder.headerText.setVisibility(View.GONE);
                return;
            }
        }

        // The header shows on the first row, or when the letter differs from the previous row's.
        // For letters A, A, B, rows 0 and 2 show "A" and "B" and row 1 hides its header. A null
        // letter past row 0 hides it, and an empty letter always hides it.
        String preLetter = position == 0 ? null : users.get(position-1).getInitialLetter();
        String curLetter = user.getInitialLetter();
        if (position == 0 || (curLetter != null && !curLetter.equals(preLetter))) {
            if (TextUtils.isEmpty(curLetter)) {
                holder.headerText.setVisibility(View.GONE);
            } else {
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(curLetter);
            }
        } else {
            holder.headerText.setVisibility(View.GONE);
        }

        holder.nameText.setText(user.getNick());
        PhotoLoader.loadPlaceholderUrl(context, R.drawable.icon_head1, user.getAvatar(), holder.avatar);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The list is held by reference and nothing is notified, so the caller must refresh the
     * adapter after setting it.
     */
    public void setUsers(List<EaseUser> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AgentListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Subscribe
    public void onEvent(EaseUserEvent event) {
        userNicks = event.getUsers();
        // A full rebind is needed because any row's username might now match the new map.
        notifyDataSetChanged();
        Log.d("更新头像昵称", "onEvent: " + userNicks);
    }

    public class AgentListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rootLayout;
        private ImageView avatar;
        private TextView nameText;
        private final TextView headerText;

        public AgentListHolder(View view) {
            super(view);

            rootLayout = (LinearLayout) view.findViewById(R.id.root_agent_cont);
            avatar = (ImageView) view.findViewById(R.id.iv_agent_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_agent_name);
            headerText = (TextView) view.findViewById(R.id.header);

            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
