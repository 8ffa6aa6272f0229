/*
 * Shows a list of comments, each row being one line of text made of the commenter's nick name, an
 * optional reply target and the content. getView reuses rows through the Holder kept in the view
 * tag. bindComment decides which names to pass, and buildCommentText lays out the text and puts a
 * Clickable span over each name. Tapping a name opens FriendsDetailActivity for that user's id,
 * unless FriendsDetailActivity is already the current activity, so the detail screen is not
 * stacked on top of itself.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvafen.library.AppManager;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.User;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.widget.TextViewFixTouchConsume;

import java.util.List;

/**
 * 评论的加载显示
 */
public class NearbyHouseBookCommentAdapter extends BaseAdapter {

    private Logger logger = LoggerFactory.getLogger(NearbyHouseBookCommentAdapter.class);

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read directly by getCount and getItem, so it must not be null.
     * setComments swaps it and redraws the list.
     */
    private List<CommentData> comments;

    public NearbyHouseBookCommentAdapter(Context context, List<CommentData> comments) {
        this.comments = comments;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * 格式化评论控件
     */
    private SpannableString buildCommentText(User user, User userReply, String content) {
        // Example: user "Ann", reply "Bo" and content "hi" give "Ann回复Bo:hi". nameLength is 3, so
        // the user span covers offsets 0 to 3 and the reply span covers 5 to 7, because "回复" is 2
        // chars long.
        StringBuilder str = new StringBuilder();
        str.append(user.getNikeName());
        // The user's nick name must not be null here, because its length is taken to place the
        // span.
        int nameLength = user.getNikeName().length();
        int replyEnd = 0;
        if (userReply != null) {
            str.append("回复");
            // replyEnd is the end offset of the reply name, which is the user name plus "回复" plus
            // the reply name. The reply-name span below must use the same start offset.
            replyEnd = nameLength + "回复".length();
            replyEnd = replyEnd + userReply.getNikeName().length();
            str.append(userReply.getNikeName());
        }
        // A null content is appended as the text "null" by string concatenation.
        str.append(":" +content);
        SpannableString sStr = new SpannableString(str);
        if (userReply != null) {
            sStr.setSpan(new Clickable(userReply.getUserId()), nameLength + "回复".length(), replyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span, so the span
        // covers the name only.
        sStr.setSpan(new Clickable(user.getUserId()), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sStr;
    }

    /**
     * ClickableSpan.onClick and View.OnClickListener.onClick have the same signature, so the one
     * method below serves both roles for the stored user id.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        String userId;

        public Clickable(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {

            // The current activity is checked when the name is tapped, not when the row is bound.
            if (!(AppManager.getInstance().currentActivity() instanceof FriendsDetailActivity)) {
                openUserDetail(userId);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides ClickableSpan's default link styling: names are drawn in a fixed colour
            // without an underline.
            ds.setColor(Color.parseColor("#2262a4"));
            ds.setUnderlineText(false);
        }
    }

    private void openUserDetail(String userId) {
        Intent intent = new Intent(context, FriendsDetailActivity.class);
        // The target screen gets the user id plus a fixed label string under "param_to_activity".
        intent.putExtra("userId", userId);
        intent.putExtra("param_to_activity", "添加好友");
        context.startActivity(intent);
    }

    public void setComments(List<CommentData> comments) {
        this.comments = comments;
        notifyDataSetChanged();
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
    public View getView(int position, View converView, ViewGroup parent) {
        View view = null;
        Holder holder = null;
        // A convertView without a tag was not built by this adapter, so a new row is inflated
        // rather than reused.
        if (converView == null || converView.getTag() == null) {
            // With no parent passed to inflate, the root's layout_* attributes in item_comment are
            // not applied.
            view = inflater.inflate(R.layout.item_comment, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            view = converView;
            holder = (Holder) view.getTag();
        }
        holder.bindComment(position);
        return view;
    }

    private class Holder {

        private TextViewFixTouchConsume textView;

        public Holder(View view) {
            bindView(view);
        }

        /**
         * If get_user() is null, the text is cleared, so a recycled row does not keep the previous
         * comment's text. A reply user whose nick name is empty is treated as no reply.
         */
        private void bindComment(int position) {
            CommentData data = comments.get(position);
            textView.setText("");
            if (data.get_user_reply() != null) {
                if (StringUtils.isNotEmpty(data.get_user_reply().getNikeName())) {
                    if (data.get_user() != null) {
                        textView.setText(buildCommentText(data.get_user(), data.get_user_reply(), data.getContent()));
                        // A link movement method is what lets taps on the spans reach
                        // Clickable.onClick; without one, ClickableSpans do not respond.
                        textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getSharedInstance());
                    }
                } else {
                    if (data.get_user() != null) {
                        textView.setText(buildCommentText(data.get_user(), null, data.getContent()));
                        textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getSharedInstance());
                    }
                }
            } else {
                if (data.get_user() != null) {
                    textView.setText(buildCommentText(data.get_user(), null, data.getContent()));
                    textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getSharedInstance());
                }
            }
        }

        private void bindView(View view) {
            // The row's root view itself must be a TextViewFixTouchConsume, because it is cast
            // directly instead of found by id.
            textView = (TextViewFixTouchConsume) view;
        }
    }
}
