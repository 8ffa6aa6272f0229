/*
 * Lists recommended agents in a RecyclerView, each with avatar, name, type, area, time and an
 * add-friend button. items starts as null and is set through setItems; getItemCount treats null as
 * an empty list. A tap on a row's root layout goes to the OnItemClickListener with the holder's
 * layout position. bindItem gives addFriendView its own handler, which opens
 * AuthenticationActivity with the item's user id.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnerel.www.R;
import com.obnerel.www.entity.RecommedInfo;
import com.obnerel.www.ui.activity.clinet.AuthenticationActivity;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

/**
 * 推荐机构的 adapter
 */
public class RecommedAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setItems is called; getItem and bindItem assume it has been set.
     */
    private List<RecommedInfo> items;
    private OnItemClickListener listener;

    public RecommedAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public RecommedInfo getItem(int position) {
        return items.get(position);
    }

    public RecommedHolder createRecommedHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommed, parent, false);
        return new RecommedHolder(view);
    }

    /**
     * Empties the very list the caller passed to setItems, because items is that list and not a
     * copy.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(RecommedHolder holder, final int position) {
        RecommedInfo data = items.get(position);
        // default_image is the placeholder shown while the avatar loads.
        PhotoLoader.loadPlaceholderUrl(context, R.drawable.default_image, data.getHeadimgurl(), holder.avatarView);
        // typeView is set to data.getType() + "", which shows "null" for a missing type, and is
        // set again below.
        holder.typeView.setText(data.getType() + "");
        holder.timeView.setText(data.getAddTime());
        // The distance is always blank in this adapter.
        holder.distanceView.setText("");
        // A null area is shown as the text "null", because of the string concatenation.
        holder.areaView.setText(data.getArea() + "");
        holder.nameView.setText(data.getNickName());
        if (data.getType() != null) {
            holder.typeView.setText(data.getType());
        }
        // This listener replaces the click handler set in RecommedHolder's constructor, so the item listener never
        // gets clicks on addFriendView. The item is re-read by the position captured at bind time.
        holder.addFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommedInfo mInfo = items.get(position);
                String userId = mInfo.getUserId();
                Intent intent = new Intent(context, AuthenticationActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });
    }

    public void setItems(List<RecommedInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView can be attached before setItems is
        // called.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommedHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommedHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class RecommedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView distanceView;
        private TextView typeView;
        private TextView areaView;
        private RelativeLayout rootLayout;
        private TextView addFriendView;


        public RecommedHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_recommedAvatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_agentName);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            areaView = (TextView) itemView.findViewById(R.id.tv_area);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_recommed);
            rootLayout.setOnClickListener(this);
            addFriendView = (TextView) itemView.findViewById(R.id.tv_addFriend);
            addFriendView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are pending.
            int position = getLayoutPosition();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }
}
