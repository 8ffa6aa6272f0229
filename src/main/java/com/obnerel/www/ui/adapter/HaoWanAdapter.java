/*
 * Lists banner cards, each with a title and a vertical stack of full-width images built from the
 * item's child list when the card is bound. setBannerParams stores the height that
 * getContentViewType returns for every position. Tapping an image sends a logged-out user to
 * LoginActivity; for a logged-in user with a non-empty child URL it opens that URL in a web view
 * and sends a statistics call.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.HaoWanInfo;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.StatisticsUtil;

import java.util.List;

public class HaoWanAdapter extends BaseRecyclerViewAdapter<HaoWanInfo.ItemInfo> {

    private String bannerTitle;
    private int layoutHeight;
    public int bannerId;
    private Activity activity = null;

    public HaoWanAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getContentViewType(int position) {
        // The same value for every position, so RecyclerView treats all cards as a single view
        // type; it stays 0 until setBannerParams is called.
        return layoutHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_main_banner, parent, false);
        return new BannerHolder(view);
    }

    /**
     * 设置控件参数
     */
    public void setBannerParams(int bannerId, String title, int height) {
        this.bannerId = bannerId;
        this.bannerTitle = title;
        this.layoutHeight = height;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, HaoWanInfo.ItemInfo bannerInfo) {
        List<HaoWanInfo.ItemInfo.ChildBean> _childs = bannerInfo.get_child();
        BannerHolder bannerHolder = (BannerHolder) holder;
        bannerHolder.titleView.setText(bannerInfo.getNiName() + "");
        bannerHolder.bindChildren(_childs, position);
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final LinearLayout container;

        public BannerHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llContent);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void bindChildren(final List<HaoWanInfo.ItemInfo.ChildBean> _child, int position) {
            // Holders are reused, so image views left from the previously bound card are removed
            // before this card's children are added.
            container.removeAllViews();
            if (!CollectionUtils.isEmpty(_child)) {
                for (int i = 0; i < _child.size(); i++) {
                    ImageView imageView = new ImageView(activity);
                    // Each image is full width and 166dp tall with a 2dp gap below it; FIT_XY
                    // stretches the picture to fill that box without keeping its aspect ratio.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dpToPx(activity, 166)
                    );
                    params.setMargins(0, 0, 0, AndroidUtils.dpToPx(activity, 2));
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    PhotoLoader.loadPlaceholderUrl(activity, 0, _child.get(i).getImage() + "", imageView);
                    // The loop index is copied into a final local so each anonymous listener
                    // captures the child it was built for.
                    final int index = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onChildClick(_child, index, v);
                        }
                    });
                    container.addView(imageView);

                }

            }
        }
    }

    private void onChildClick(List<HaoWanInfo.ItemInfo.ChildBean> _childs, int i, View v) {
        if (!AppContext.getAppContext().isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            HaoWanInfo.ItemInfo.ChildBean childBean = _childs.get(i);
            if (StringUtils.isNotEmpty(childBean.getUrl())) {
                // The login user's getUser_id_pwd() value is appended directly to the end of the
                // child URL, and the statistics call with the child's tool id is sent after the
                // web view starts; an empty URL skips both.
                Router.openWebView(activity, childBean.getUrl() + AppContext.getAppContext().getLoginUser().getUser_id_pwd());
                StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getPostcards_template_view(), childBean.getTool_id() + "");
            }
        }
    }
}
