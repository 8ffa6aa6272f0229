/*
 * Feeds a ListView with housebook comments from a list held by reference, so later changes to that
 * list show once the view refreshes. getView reuses the Holder tagged on a recycled row or
 * inflates and tags a new one, then binds the comment at that position. Each row shows a portrait,
 * a relative time, the author's name and the content; a comment with reply info gets a "回复" prefix
 * naming the replied-to user.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.date.FriendlyDate;
import com.obnerel.www.R;
import com.obnerel.www.entity.HousebookComments;
import com.obnerel.www.entity.ReplyInfo;
import com.obnerel.www.util.PhotoLoader;

import java.util.List;

public class HousebookCommentAdapter extends BaseAdapter {
    private List<HousebookComments> comments;
    private Context context;
    private LayoutInflater inflater;

    public HousebookCommentAdapter(Context context, List<HousebookComments> comments) {
        this.comments = comments;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids follow list order rather than the comments
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // A recycled view without a tag is treated as new and inflated again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_housebook_comment, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        holder.bindComment(position);

        return convertView;
    }

    private class Holder {
        private TextView timeView, nameView, contentView;
        private ImageView portraitView;

        public Holder(View convertView) {
            bindViews(convertView);
        }

        private String formatTime(String timeStr) {
            // Parses the stored time string with DateTime.parseFor and renders it as friendly
            // relative text, passing false to toFriendlyDate.
            DateTime dateTime = DateTime.parseFor(timeStr);
            FriendlyDate friendlyDate = new FriendlyDate(dateTime);
            return friendlyDate.toFriendlyDate(false);
        }

        private void bindComment(int position) {
            HousebookComments comment = comments.get(position);
            // Without info the default user icon is set directly; with info the same icon serves
            // as placeholder while the head image loads.
            if (comment.getInfo() != null) {
                String headImgUrl = comment.getInfo().getHeadImgUrl();
                PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_user_login, headImgUrl, portraitView);
            } else {
                portraitView.setImageResource(R.drawable.ic_user_login);
            }
            timeView.setText(formatTime(comment.getCreatedAt()));
            ReplyInfo replyInfo = comment.getReplyInfo();
            // A missing info leaves the name empty.
            nameView.setText(comment.getInfo() != null ? comment.getInfo().getNikeName() : "");
            if(replyInfo != null){
                if(comment.getInfo() != null){
                    // Html.fromHtml turns the font tag into a colour span, so only the replied-to
                    // nickname shows in #2262a4 and the comment text follows the full-width colon.
                    Spanned fromHtml = Html.fromHtml("回复" + "<font color=\"#2262a4\">" + replyInfo.getNickname() + "</font>" + "：" + comment.getContent());
                    contentView.setText(fromHtml);
                }
            }else{
                if(comment.getInfo() != null){
                    // A plain comment shows its content unchanged; content is set only when info
                    // is present.
                    contentView.setText(comment.getContent());
                }
            }
        }

        private void bindViews(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.tv_system_helper_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_system_helper_content);
            nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            portraitView = (ImageView) convertView.findViewById(R.id.iv_user_portrait);
        }
    }
}
