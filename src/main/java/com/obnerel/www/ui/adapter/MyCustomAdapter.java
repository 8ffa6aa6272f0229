/*
 * Shows a list of Custom contacts in a RecyclerView, one row per contact with an avatar, the
 * alias, and phone and SMS icons. onCreateViewHolder inflates the shared friends row layout
 * through newViewHolder, and onBindViewHolder hands off to bindCustom, which reads the Custom at
 * that position from the list given to the constructor. Tapping the phone icon starts a call and
 * tapping the SMS icon opens a message to that contact's number, both launched from the
 * application context. Row taps and long presses go through the ViewHolder to the two optional
 * listener fields.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Custom;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

public class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.CustomViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    /**
     * 点击事件
     */
    private OnItemClickListener clickListener;
    /**
     * Like clickListener, this is checked for null before each use, so a row with no listener set
     * simply ignores long presses.
     */
    private OnItemLongClickListener longClickListener;

    /**
     * Held by reference. getItemCount and getCustom read it live, so a caller that changes the
     * list must notify the adapter itself.
     */
    private List<Custom> customList;

    public MyCustomAdapter(Activity activity, List<Custom> customList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.customList = customList;
    }

    public Custom getCustom(int position) {
        // RecyclerView only binds positions below getItemCount, so this stays in range during
        // binding; other callers must pass 0..size-1 or get IndexOutOfBoundsException.
        return customList.get(position);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        bindCustom(holder, position);
    }

    @Override
    public int getItemCount() {
        return customList.size();
    }

    public CustomViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout_* attributes resolve.
        return new CustomViewHolder(inflater.inflate(R.layout.item_friends, parent, false));
    }

    public void bindCustom(CustomViewHolder holder, int position) {
        final Custom custom = getCustom(position);
        // The stored avatar path is appended to a fixed site prefix to form the full URL, with
        // icon_head1 passed as the placeholder.
        PhotoLoader.loadPlaceholderUrl(activity, R.drawable.icon_head1, "http://www.appsite.example/" + custom.getAvatar(), holder.portraitView);
        holder.nameView.setText(custom.getAlias());
        // Fresh listeners are set on every bind so that a recycled holder's icons act on the
        // contact now bound; custom is final so the anonymous classes can capture it.
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + custom.getPhone());
                Intent intent = new Intent();
                // The CALL action places the call directly rather than opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                intent.setAction("android.intent.action.CALL");
                intent.setData(uri);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getAppContext().startActivity(intent);
            }
        });
        holder.smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + custom.getPhone());
                Intent sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SENDTO");
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(uri);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getAppContext().startActivity(sendIntent);
            }
        });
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
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View rootView;
        ImageView portraitView;
        ImageView phoneView;
        ImageView smsView;
        TextView nameView;


        public CustomViewHolder(View itemView) {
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
        }

        @Override
        public void onClick(View v) {
            // setListeners registers only root_view here, so this single case is the only one that
            // can match.
            switch (v.getId()) {
                case R.id.root_view:
                    if (clickListener != null) {
                        // getLayoutPosition is read at click time rather than captured at bind, so
                        // the reported index matches what the user sees.
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a listener took the long press; false leaves the event
            // unconsumed.
            boolean flag = false;
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getLayoutPosition());
                flag = true;
            }
            return flag;
        }
    }
}
