/*
 * Feeds a ListView in which each nearby housebook takes two rows: an even row with the listing
 * card and the odd row after it with that listing's likes and comments. getCount doubles the list
 * size, getItemViewType chooses the row kind by parity, and each holder halves the row position to
 * find its housebook. Adapters for like avatars and comments are cached in shared maps keyed by
 * loushu_id, so they outlive row recycling. Taps go to the NearbyHousebookListener given to the
 * constructor, except like avatars, which open FriendsDetailActivity directly. addHousebooks
 * appends data and refreshes the list.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.widget.NearbyHousebookListener;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.RoundImageView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.AdjustListView;

/**
 * Description: 附近楼集 adapter
 */
public class NearbyHouseBookAdapter extends BaseAdapter {

    /**
     * Housebook i fills list rows 2i and 2i+1.
     */
    public List<NearbyHousebook> housebooks = new ArrayList<>();
    /**
     * Keyed by loushu_id and shared by all comment-section holders, so a listing's like adapter
     * survives recycling; nothing in this class removes entries.
     */
    public HashMap<String, TagImageAdapter> tagAdapters = new HashMap<>();
    /**
     * Comment adapters cached the same way, also keyed by loushu_id.
     */
    public HashMap<String, NearbyHouseBookCommentAdapter> commentAdapters = new HashMap<>();

    private Logger logger = LoggerFactory.getLogger(NearbyHouseBookAdapter.class);
    private final Context context;
    private LayoutInflater inflater;
    /**
     * 监听
     */
    private NearbyHousebookListener listener;


    /**
     * 楼入集信息
     */
    public void addHousebooks(List<NearbyHousebook> housebooks) {
        // Appends rather than replaces, so paged loads add to the end; notifyDataSetChanged then
        // redraws.
        this.housebooks.addAll(housebooks);
        notifyDataSetChanged();
    }

    public NearbyHouseBookAdapter(Context context, NearbyHousebookListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Two rows per housebook: 3 housebooks give 6 rows.
        return housebooks.size() * 2;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return housebooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Even rows get type 2 (listing card) and odd rows get type 1 (likes and comments); row 5
        // is type 1 for housebook 2.
        int viewType = 0;
        if (position % 2 == 0) {
            viewType = 2;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IHolder holder = null;
        // ListView hands back only views of the same type as this position, so the tag always
        // holds the matching holder kind.
        if (convertView == null) {
            int viewType = getItemViewType(position);
            if (2 == viewType) {
                convertView = inflater.inflate(R.layout.item_nearby_house_book, null);
                holder = new HousebookHolder(convertView);
                convertView.setTag(holder);
            } else {
                // Like the listing card, the row is inflated without a parent.
                convertView = inflater.inflate(R.layout.item_applaud_comment, null);
                holder = new ApplaudAndCommentHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            holder = (IHolder) convertView.getTag();
        }
        // Both holders go through IHolder, and each halves the position itself.
        holder.bind(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Types must lie below this count, so returning type 2 needs a count of at least 3; type 0
        // is never used.
        return 3;
    }

    private class ApplaudAndCommentHolder implements IHolder {

        private FlowLayout zanFlowLayout;
        private ImageView applaudIcon;
        private View likeLayout;
        private AdjustListView commentListView;
        private LinearLayout commentLayout;
        /**
         * Set on every bind by loadZanAvatars. Avatar click handlers read it, so they always see
         * the likes of the listing bound last.
         */
        private List<ZanData> currentZans;


        public ApplaudAndCommentHolder(View convertView) {
            findViews(convertView);

        }

        /**
         * 移除顺序标签
         *
         * @param zans
         */
        private void removeExtraZanViews(List<ZanData> zans) {
            // Trims from the end down to zans.size(): with 5 children and 3 likes, indices 4 and 3
            // are removed.
            for (int index = zanFlowLayout.getChildCount() - 1; index >= zans.size(); index--) {
                zanFlowLayout.removeViewAt(index);
            }
        }

        /**
         * 添加顺序标签
         *
         * @param zans
         * @param adapter
         */
        private void addZanViews(final List<ZanData> zans, TagImageAdapter adapter) {
            // Creates only the missing views: with 2 children and 5 likes, indices 2, 3 and 4 are
            // built from the adapter and appended.
            for (int index = zanFlowLayout.getChildCount(); index < zans.size(); index++) {
                View zanView = adapter.getView(index, null, zanFlowLayout);
                zanFlowLayout.addView(zanView);
                final int i = index;
                zanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendsDetailActivity.class);
                        // Index i is captured per view and read from the list bound last, so a
                        // recycled row opens its current liker.
                        intent.putExtra("userId", currentZans.get(i).getUserId());
                        // The extra tells FriendsDetailActivity what context it was opened from.
                        intent.putExtra("param_to_activity", "添加好友");
                        context.startActivity(intent);
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }


        /**
         * 加载评论信息
         *
         * @param position
         */
        private void bindComments(int position) {
            // Uses the housebook index already halved by bind.
            List<CommentData> commentList = housebooks.get(position).getCommentDataList();

            if (CollectionUtils.isNotEmpty(commentList)) {

                String key = housebooks.get(position).getLoushu_id();
                // The cached adapter is reused when present; a new one is built from this list
                // only when none is cached.
                NearbyHouseBookCommentAdapter commentAdapter = commentAdapters.get(key);
                if (null == commentAdapter) {
                    commentAdapter = new NearbyHouseBookCommentAdapter(context, commentList);
                }
                // Items are replaced only when the count differs, so a cached adapter with the
                // same count keeps its existing items.
                if (commentAdapter.getCount() != commentList.size()) {
                    commentAdapter.setComments(commentList);
                }
                // With an empty list nothing is set here and the view keeps its old adapter, but
                // bindVisibility has already hidden the list in that case.
                commentListView.setAdapter(commentAdapter);
                commentAdapters.put(key, commentAdapter);
            }
        }

        /**
         * 加载顺序头像
         *
         * @param zans
         */
        private void loadZanAvatars(List<ZanData> zans) {
            // Saved before loading so that avatar clicks index into these likes.
            currentZans = zans;
            for (int index = 0; index < zanFlowLayout.getChildCount(); index++) {
                // Relies on the adapter's views being RoundImageViews and on the child count not
                // exceeding zans.size(), which the add/remove step above arranges.
                RoundImageView imageView = (RoundImageView) zanFlowLayout.getChildAt(index);
                PhotoLoader.loadThumbnail(context, R.drawable.icon_head1, zans.get(index).getUser().getHeadImgUrl(), imageView);
            }
        }

        /**
         * 赞
         *
         * @param position
         */
        private void bindZan(int position) {
            NearbyHousebook housebook = housebooks.get(position);
            String isZan = housebook.getIs_zan();
            List<ZanData> zans = housebook.getZanDataList();
            // If any like has no user, no user id, or user id "0", the method returns at once and
            // the icon, adapter and avatars keep their previous state.
            for (ZanData zan : zans) {
                if (zan.getUser() == null || zan.getUser().getUserId() == null || zan.getUser().getUserId().equals("0")) {
                    return;
                }
            }
            // Is_zan "0" shows the grey icon; any other value shows the red one and makes the
            // icon's root view visible.
            if (StringUtils.equals(isZan, "0")) {
                applaudIcon.setImageResource(R.drawable.ic_applaud_grey);
            } else {
                applaudIcon.setImageResource(R.drawable.ic_applaud_red);
                applaudIcon.getRootView().setVisibility(View.VISIBLE);
            }
            // The avatar row is built only when the like count string is non-empty.
            if (StringUtils.isNotEmpty(housebook.getZan())) {

                TagImageAdapter tagImageAdapter = tagAdapters.get(housebook.getLoushu_id());

                if (null == tagImageAdapter) {
                    tagImageAdapter = new TagImageAdapter(context);
                }
                // A new adapter is cached only when its items are set here, keyed by the listing's
                // loushu_id.
                if (tagImageAdapter.getCount() != zans.size()) {
                    tagImageAdapter.setItems(zans);
                    tagAdapters.put(housebook.getLoushu_id(), tagImageAdapter);
                }
                // Brings the child count in line with the adapter count before avatars load,
                // removing or adding views as needed.
                if (zanFlowLayout.getChildCount() > tagImageAdapter.getCount()) {
                    removeExtraZanViews(zans);
                } else if (zanFlowLayout.getChildCount() < tagImageAdapter.getCount()) {
                    addZanViews(zans, tagImageAdapter);
                    // This may be overridden, since bindVisibility runs next and sets
                    // commentLayout from the like count and comments.
                    commentLayout.setVisibility(View.VISIBLE);
                }
                loadZanAvatars(zans);
            }
        }

        /**
         * 显示 隐藏
         *
         * @param position
         */
        private void bindVisibility(int position) {
            NearbyHousebook book = housebooks.get(position);
            // The section hides only when the like count is "0" and there are no comments.
            if (StringUtils.equals(book.getZan(), "0") && CollectionUtils.isEmpty(book.getCommentDataList())) {
                commentLayout.setVisibility(View.GONE);
            } else {

                commentLayout.setVisibility(View.VISIBLE);
                // Likes hide on a "0" count even when comments exist: a count of "3" with no
                // comments shows likes and hides the comment list.
                if (StringUtils.equals(book.getZan(), "0")) {
                    likeLayout.setVisibility(View.GONE);
                } else {
                    likeLayout.setVisibility(View.VISIBLE);
                }

                if (CollectionUtils.isNotEmpty(book.getCommentDataList())) {
                    commentListView.setVisibility(View.VISIBLE);
                } else {
                    commentListView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 评论 点击
         *
         * @param position
         */
        private void bindCommentClick(final int position) {
            commentListView.setOnItemClickListener(new OnSingleItemClickListener() {
                @Override
                public void onSingleItemClick(AdapterView<?> parent, View view, int p, long id) {
                    // The listener receives the housebook index and the comment's index within
                    // that listing.
                    listener.onItemChildClick(position, p, view);
                }
            });
        }


        @Override
        public void bind(int position) {
            // Halving maps list row 2i+1 back to housebook i: row 7 becomes housebook 3.
            position /= 2;
            bindZan(position);
            // Runs after bindZan so that its visibility choice for commentLayout is the one that
            // holds.
            bindVisibility(position);
            bindComments(position);
            // Rebinding the item listener on every bind keeps a recycled list tied to the current
            // housebook.
            bindCommentClick(position);
        }

        public void findViews(View rootView) {
            commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
            commentListView = (AdjustListView) rootView.findViewById(R.id.lv_comment);
            zanFlowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
            applaudIcon = (ImageView) rootView.findViewById(R.id.iv_tag_applaud);
            likeLayout = rootView.findViewById(R.id.ll_like);
        }
    }

    public class HousebookHolder implements IHolder {


        private View rootView;

        private TextView pushDescView;

        private TextView nameView;
        private TextView areaView;
        private LinearLayout tabLayout;
        private ImageView imageView;
        private ImageView commentIcon;
        private LinearLayout housebookLayout;
        private TextView addressView;
        private TextView distanceView;
        private TextView priceView;
        private TextView timeView;
        public RoundImageView portraitView;
        public TextView nicknameView;


        public HousebookHolder(View rootView) {
            findViews(rootView);
        }

        /**
         * 楼书体信息
         *
         * @param position
         */
        private void bindHousebook(int position) {
            // The position is already halved by bind.
            NearbyHousebook housebook = housebooks.get(position);
            User user = housebook.get_user();
            // Nickname and avatar are set only when the user and those values are present.
            if (null != user) {
                if (null != user.getNikeName()) {
                    nicknameView.setText(user.getNikeName());

                }
                if (null != user.getHeadImgUrl()) {
                    PhotoLoader.loadThumbnail(context, R.drawable.icon_head1, user.getHeadImgUrl(), portraitView);
                }
            }
            PhotoLoader.loadThumbnail(context, R.drawable.default_image, housebook.getImage(), imageView);
            nameView.setText(housebook.getLoushuName());
            addressView.setText(housebook.getAddress());
            // Price is cleared when empty, so a recycled row never keeps the previous book's
            // price.
            if (StringUtils.isNotEmpty(housebook.getPrice())) {
                priceView.setText(housebook.getPrice());
            } else {
                priceView.setText("");
            }
            //面积和户型
            StringBuilder builder = new StringBuilder();
            // Area and layout are joined by a comma: "A" and "B" give "A,B", while "A" alone gives
            // "A,".
            if (StringUtils.isNotEmpty(housebook.getMianji())) {
                builder.append(housebook.getMianji() + ",");
            }
            if (StringUtils.isNotEmpty(housebook.getHuxing())) {
                builder.append(housebook.getHuxing());
            }
            // Hidden when push_desc is empty, but the text is still assigned.
            pushDescView.setVisibility(StringUtils.isEmpty(housebook.getPush_desc()) ? View.GONE : View.VISIBLE);
            pushDescView.setText("" + housebook.getPush_desc());
            areaView.setText(builder.toString());
            // Clearing first keeps a recycled row from adding tags on top of the previous
            // listing's.
            tabLayout.removeAllViews();
            if (StringUtils.isNotEmpty(housebook.getMaidian())) {
                tabLayout.setVisibility(View.VISIBLE);
                String[] tabs = housebook.getMaidian().split(",");
                // Only the first four comma-separated selling points become tags: "a,b,c,d,e"
                // gives a, b, c and d.
                for (int index = 0; index < tabs.length && index < 4; index++) {
                    TextView textView = new TextView(context);
                    textView.setTextAppearance(context, R.style.tabText_near);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each tag gets 4dp top margin, 2dp right margin and 2dp padding, converted to
                    // pixels for this screen.
                    params.setMargins(0, AndroidUtils.dpToPx(context, 4), AndroidUtils.dpToPx(context, 2), 0);
                    textView.setLayoutParams(params);
                    textView.setPadding(AndroidUtils.dpToPx(context, 2), AndroidUtils.dpToPx(context, 2),
                            AndroidUtils.dpToPx(context, 2), AndroidUtils.dpToPx(context, 2));
                    textView.setSingleLine(true);
                    textView.setBackgroundResource(R.drawable.shape_textview_red);
                    textView.setText(tabs[index]);
                    tabLayout.addView(textView);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            //距离公里
            distanceView.setText(housebook.getDistance() + "km");
            //发表时间
            timeView.setText(housebooks.get(position).getPushTime());
        }

        /**
         * 用户头像 点击
         *
         * @param position
         */
        private void bindPortraitClick(final int position) {
            portraitView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Hands the listener this holder as well as the housebook index, so it can
                    // work with the holder's public portrait and nickname views.
                    listener.onBindHolder(position, HousebookHolder.this);
                }
            });
        }

        private void bindLayoutClick(final int position) {
            housebookLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }


        /**
         * 评论 点击
         *
         * @param position
         */
        private void bindCommentClick(final int position) {
            commentIcon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A tap on the comment icon is reported through onItemChildLongClick, with the
                    // row root view and a fixed 0 as the last argument.
                    listener.onItemChildLongClick(position, rootView, 0);
                }
            });
        }

        @Override
        public void bind(int position) {
            // Row 2i maps to housebook i: row 4 becomes housebook 2.
            position = position / 2;
            bindHousebook(position);
            bindPortraitClick(position);
            bindLayoutClick(position);
            bindCommentClick(position);
        }

        public void findViews(View view) {
            // The root is kept so the comment-icon handler can pass it to the listener.
            rootView = view;
            portraitView = (RoundImageView) view.findViewById(R.id.iv_user_portrait);
            nicknameView = (TextView) view.findViewById(R.id.tv_user_name);
            pushDescView = (TextView) view.findViewById(R.id.tv_push_desc);

            nameView = (TextView) view.findViewById(R.id.tv_housebook_name);
            timeView = (TextView) view.findViewById(R.id.tv_tiem);
            imageView = (ImageView) view.findViewById(R.id.iv_housebook_image);
            commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
            housebookLayout = (LinearLayout) view.findViewById(R.id.ll_housebook);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            tabLayout = (LinearLayout) view.findViewById(R.id.ll_tab);
            addressView = (TextView) view.findViewById(R.id.tv_housebook_address);
            areaView = (TextView) view.findViewById(R.id.tv_housebook_mianji);
            priceView = (TextView) view.findViewById(R.id.tv_housebook_price);
        }

    }


    /**
     * Lets getView bind either row kind through the tag without knowing which holder it holds.
     */
    private interface IHolder {
        void bind(int position);
    }
}
