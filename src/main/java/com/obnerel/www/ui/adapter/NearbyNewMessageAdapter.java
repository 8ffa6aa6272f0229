/*
 * Lists new-message comments: each row shows the sender's avatar, nick name, a coloured "name
 * replied name: content" line and the time. getView reuses rows through the Holder kept in the
 * view tag. bindData first resets every field, then fills in only what the CommentData provides.
 * The content line is built as HTML with each user-supplied part escaped. A tap on a row is passed
 * to the OnClickListener given through setListener.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.StringUtils;
import com.obnerel.www.R;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.User;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

/**
 * 新消息适配器
 */
public class NearbyNewMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CommentData> comments;
    /**
     * Set through setListener. Each row's click handler calls it without a null check, so it must
     * be set before any row is tapped.
     */
    private OnClickListener listener;

    public NearbyNewMessageAdapter(Context context, List<CommentData> comments) {
        this.comments=comments;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View result;
        Holder holder = null;
        if (view == null || view.getTag() == null) {
            result = inflater.inflate(R.layout.item_near_new_msg, null);
            holder = new Holder(result);
            result.setTag(holder);
        } else {
            result = view;
            holder = (Holder) result.getTag();
        }
        holder.bindData(position);
        return result;
    }

    /**
     * Receives row taps with the position the row was last bound to.
     */
    public interface OnClickListener{

        public void onItemClick(View view,int position);

    }

    private class Holder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView tabView;
        private View itemView;

        public Holder(View view) {
            bindView(view);
        }

        private void bindData(final int position) {
            // tabView is hidden for every row, and nothing in this adapter shows it again.
            tabView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.icon_head1);
            nameView.setText("");
            contentView.setText("");
            timeView.setText("");
            CommentData data = comments.get(position);
            // Name, avatar and content are only set when present; they are cleared above so a
            // recycled row does not keep the previous item's values for the missing fields.
            if (data != null) {
                if (data.get_user() != null) {
                    User user = data.get_user();
                    if (StringUtils.isNotEmpty(user.getHeadImgUrl())) {
                        PhotoLoader.loadUrl(context, user.getHeadImgUrl(), avatarView);
                    }
                    if (StringUtils.isNotEmpty(user.getNikeName())) {
                        nameView.setText(user.getNikeName());
                    }
                    // The coloured line is built only when there is content, so a comment with
                    // empty content leaves contentView blank.
                    if (StringUtils.isNotEmpty(data.getContent())) {
                        Spanned spanned = null;
                        if (data.get_user_reply() != null) {
                            // Example: user "Ann", reply "Bo" and content "a<b" render Ann and Bo
                            // in the link colour, and the content is escaped to "a&lt;b" so it
                            // displays literally as a<b.
                            spanned = Html.fromHtml("<font color=\"#2262a4\">" + encodeText(user.getNikeName()) + "</font>回复<font color=\"#2262a4\">" + encodeText(data.get_user_reply().getNikeName()) + "</font>：" + encodeText(data.getContent()));
                        } else {
                            spanned = Html.fromHtml("<font color=\"#2262a4\">" + encodeText(user.getNikeName()) + "</font>：" + encodeText(data.getContent()));
                        }
                        contentView.setText(spanned);
                    }
                }
                // The time is set even when get_user() is null.
                timeView.setText(data.getAddTime());
            }

            // A new listener is attached on every bind, so the captured position always matches
            // the data now shown in this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,position);
                }
            });
        }

        private String encodeText(String text) {
            // htmlEncode escapes characters such as <, > and &, so names and content cannot inject
            // markup into the Html.fromHtml string. A null part is shown as the word null.
            return text == null ? "null" : TextUtils.htmlEncode(text);
        }

        private void bindView(View view) {
            this.itemView=view;
            avatarView = (ImageView) view.findViewById(R.id.iv_user_portrait);
            nameView = (TextView) view.findViewById(R.id.tv_message_name);
            contentView = (TextView) view.findViewById(R.id.tv_system_helper_content);
            timeView = (TextView) view.findViewById(R.id.tv_system_helper_time);
            tabView = (TextView) view.findViewById(R.id.tv_tab);
        }
    }
}
