/*
 * Feeds a ListView with the messages of one conversation. Each row is right-aligned when its
 * sender id matches the logged-in user, and left-aligned otherwise. getItemViewType decides the
 * alignment, and that choice also selects which layout is inflated. getView then fills the row by
 * its sort: a card, an image, or text. Older pages are inserted at the front and new messages are
 * appended, and both calls refresh the list. viewMode must be set before rows are drawn, because
 * the helper-portrait rule reads it during getView.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.ChatsData;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话页（MessageDetailActivity）的消息行：自己发的在右，对方（楼书小助手或留言人）的在左。
 * <p>
 * 行按 sort 显示：
 * "UserH5"（留言所属楼书）与 "news"（小助手推送的图文）为卡片：标题 niName、图片、摘要，点击交给
 * OnH5ClickListener；"image" 为图片（image）；其余为文字（content，没有时 outline）。
 * showTime 为 true 的行在上方显示时间（addTime）。
 * viewMode 444 为楼书小助手的对话，小助手（user_id 为 "0"）用小助手头像；555 为留言对话。
 */
public class MessageDetailAdapter extends BaseAdapter {

    /**
     * The helper-conversation mode value. The other mode is treated like any other value and uses
     * normal portraits.
     */
    private static final int VIEW_MODE_SYSTEM = 444;
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Kept in display order, oldest first. getDetailsList exposes this same list, so edits made
     * through it are visible to the adapter but do not notify it.
     */
    private final List<ChatsData.ChatsDataDetails> detailsList = new ArrayList<>();
    private int viewMode;
    private OnH5ClickListener onH5ClickListener;

    public MessageDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setOnH5ClickListener(OnH5ClickListener onH5ClickListener) {
        this.onH5ClickListener = onH5ClickListener;
    }

    public List<ChatsData.ChatsDataDetails> getDetailsList() {
        return detailsList;
    }

    /**
     * 较早的一页加在最前
     */
    public void prependDetails(List<ChatsData.ChatsDataDetails> details) {
        // Inserting at index 0 keeps the page's own order. For example, a page [a, b] added to [c]
        // gives [a, b, c].
        detailsList.addAll(0, details);
        notifyDataSetChanged();
    }

    /**
     * 新消息加在最后
     */
    public void addDetail(ChatsData.ChatsDataDetails detail) {
        detailsList.add(detail);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return detailsList.size();
    }

    @Override
    public ChatsData.ChatsDataDetails getItem(int position) {
        return detailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns. ListView hands getView only a recycled
        // view of the same type, so a left layout is never reused for a right row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String loginUserId = AppContext.getAppContext().getLoginUser().getUserId();
        // If neither user_id nor _user gives a sender, the row compares as not equal and is drawn
        // on the left.
        return StringUtils.equals(senderId(getItem(position)), loginUserId) ? TYPE_RIGHT : TYPE_LEFT;
    }

    /**
     * 发送人：user_id，没有时取 _user 的 id
     */
    private String senderId(ChatsData.ChatsDataDetails details) {
        // An empty user_id falls back to the nested user object only when that object exists.
        // Otherwise the empty value is returned.
        if (StringUtils.isEmpty(details.getUser_id()) && details.get_user() != null) {
            return details.get_user().getUserId();
        }
        return details.getUser_id();
    }

    private String headImageUrl(ChatsData.ChatsDataDetails details) {
        if (StringUtils.isEmpty(details.getHeadimgurl()) && details.get_user() != null) {
            return details.get_user().getHeadImgUrl();
        }
        return details.getHeadimgurl();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The layout is chosen only on first inflation. Recycled views keep their layout, and
            // the type contract keeps that consistent.
            convertView = inflater.inflate(getItemViewType(position) == TYPE_RIGHT
                    ? R.layout.item_message_detail_right : R.layout.item_message_detail_left, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ChatsData.ChatsDataDetails details = getItem(position);

        // Every visibility and text is set on each bind, because recycled rows still hold the
        // previous message's state.
        holder.timeView.setVisibility(details.isShowTime() ? View.VISIBLE : View.GONE);
        holder.timeView.setText(details.getAddTime());

        // This checks the raw user_id field, not senderId, so a row whose id comes only from _user
        // gets a normal portrait.
        if (viewMode == VIEW_MODE_SYSTEM && StringUtils.equals(details.getUser_id(), "0")) {
            PhotoLoader.loadResource(context, R.drawable.ic_red_system_push, holder.portraitView);
        } else {
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_default_portait, headImageUrl(details), holder.portraitView);
        }

        String sort = details.getSort();
        boolean isCard = StringUtils.equals(sort, "UserH5") || StringUtils.equals(sort, "news");
        boolean isImage = StringUtils.equals(sort, "image");
        holder.cardLayout.setVisibility(isCard ? View.VISIBLE : View.GONE);
        holder.imageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        // Exactly one of card, image and text is visible. For example, sort "image" shows
        // imageView and hides the other two.
        holder.contentView.setVisibility(isCard || isImage ? View.GONE : View.VISIBLE);

        if (isCard) {
            holder.cardTitleView.setText(details.getNiName());
            // Cards prefer outline over content, which is the reverse of plain text rows below.
            holder.cardContentView.setText(StringUtils.isNotEmpty(details.getOutline()) ? details.getOutline() : details.getContent());
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.default_image, details.getImage(), holder.cardImageView);
            // A new listener is set on every bind so it captures this row's position and key_id
            // rather than those of a recycled row.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onH5ClickListener != null) {
                        onH5ClickListener.onH5Click(v, position, details.getKey_id());
                    }
                }
            });
        } else if (isImage) {
            PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_photo_loading, details.getImage(), holder.imageView);
        } else {
            // Text rows prefer content and use outline only when content is empty.
            holder.contentView.setText(StringUtils.isNotEmpty(details.getContent()) ? details.getContent() : details.getOutline());
        }
        return convertView;
    }

    /**
     * 卡片行（楼书或图文）被点击；keyId 为该行的 key_id，可为空
     */
    public interface OnH5ClickListener {
        void onH5Click(View v, int position, String keyId);
    }

    private static class Holder {
        final TextView timeView;
        final ImageView portraitView;
        final TextView contentView;
        final ImageView imageView;
        final View cardLayout;
        final ImageView cardImageView;
        final TextView cardTitleView;
        final TextView cardContentView;

        Holder(View view) {
            timeView = (TextView) view.findViewById(R.id.tv_chat_time);
            portraitView = (ImageView) view.findViewById(R.id.iv_chat_portrait);
            contentView = (TextView) view.findViewById(R.id.tv_chat_content);
            imageView = (ImageView) view.findViewById(R.id.iv_chat_image);
            cardLayout = view.findViewById(R.id.ll_chat_card);
            cardImageView = (ImageView) view.findViewById(R.id.iv_chat_card_image);
            cardTitleView = (TextView) view.findViewById(R.id.tv_chat_card_title);
            cardContentView = (TextView) view.findViewById(R.id.tv_chat_card_content);
        }
    }
}
