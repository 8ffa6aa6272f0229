/*
 * Shows FriendsData entries in a RecyclerView using the same row layout as the contact list, with
 * each friend's avatar and a name line that combines nickname and remark. onCreateViewHolder and
 * onBindViewHolder hand off to newViewHolder and bindFriend, which read from the list passed to
 * the constructor. The ViewHolder sends row taps and long presses to optional listener fields,
 * which are null-checked before each call. The phone and SMS icons share the holder's click
 * handler, but its switch acts only on the row root.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.StringUtils;
import com.obnerel.www.R;
import com.obnerel.www.entity.FriendsData;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

public class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.FriendsViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    /**
     * 点击事件
     */
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Assigned in the constructor.
     */
    private List<FriendsData> friendsList;

    public MyFriendsAdapter(Activity activity, List<FriendsData> friendsList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.friendsList = friendsList;
    }

    public FriendsData getFriendsData(int position) {
        return friendsList.get(position);
    }

    @Override
    public FriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final FriendsViewHolder holder, final int position) {
        bindFriend(holder, position);
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    public FriendsViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as MyCustomAdapter, so both holders look up the same view ids.
        return new FriendsViewHolder(inflater.inflate(R.layout.item_friends, parent, false));
    }

    public void bindFriend(FriendsViewHolder holder, int position) {
        // getInfo() is dereferenced directly, so every FriendsData shown needs non-null info.
        String nickName = getFriendsData(position).getInfo().getNickname();
        String remark = getFriendsData(position).getRemark();

        boolean isRemarkEmpty = StringUtils.isEmpty(remark);
        // With an empty remark only the nickname shows; otherwise nickname and remark fill the two
        // format arguments of the freinds_name_and_remark string resource, in that order.
        String nameAndRemarkStr = isRemarkEmpty ? nickName : activity.getString(R.string.freinds_name_and_remark
                , nickName,remark);

        holder.nameView.setText(nameAndRemarkStr);
        // headimgurl is passed unchanged as the full URL, with ic_default_user_pic as the
        // placeholder.
        PhotoLoader.loadPlaceholderUrl(activity, R.drawable.ic_default_user_pic, getFriendsData(position).getInfo().getHeadimgurl(), holder.portraitView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }


    /**
     * 自定义ViewHolder
     *
     */
    public class FriendsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View rootView;
        ImageView portraitView;
        ImageView phoneView;
        ImageView smsView;
        TextView nameView;


        public FriendsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            portraitView = (ImageView) itemView.findViewById(R.id.iv_user_portrait);
            phoneView = (ImageView) itemView.findViewById(R.id.iv_user_phone);
            smsView = (ImageView) itemView.findViewById(R.id.iv_user_sms);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            setListeners();
        }

        private void setListeners() {
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
            // Both icons reach onClick below, whose switch handles only root_view.
            smsView.setOnClickListener(this);
            phoneView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root_view:
                    if (clickListener != null) {
                        // getLayoutPosition is read at click time, so the index matches the row's
                        // current place in the layout.
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean flag = false;
            if (longClickListener != null) {
                // The long press is consumed only when a listener exists, signalled by returning
                // true.
                longClickListener.onItemLongClick(v, getLayoutPosition());
                flag = true;
            }
            return flag;
        }
    }

}
