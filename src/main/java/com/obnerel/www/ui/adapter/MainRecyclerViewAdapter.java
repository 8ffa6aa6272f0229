/*
 * Renders a vertical list of categories. Each row shows a title, a link to the category's full
 * list and a horizontally scrolling strip of template cards built from the category's items.
 * onBindItemViewHolder fills the header and the link, then ScrollViewItemHolder.bindItems rebuilds
 * the strip with one card per entry. A card tap reaches onItemClick. That method asks the hosting
 * MainActivity for a login when the user is logged out. Otherwise it picks a target screen from
 * the category's key_id, sends a statistics request and starts the screen. setConfig supplies the
 * single view type reported for every content row.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.entity.MainInfo;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.housebook.AllLoushuListActivity;
import com.obnerel.www.ui.activity.template.H5PostCardsViewerActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.StatisticsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainRecyclerViewAdapter extends BaseRecyclerViewAdapter<MainInfo.ClassIfiedInfo> {

    /**
     * Used as the inflation context and to start screens. onItemClick casts it to MainActivity
     * when a login is required, so that path needs a MainActivity here.
     */
    private Activity activity;
    public int style;
    private String filterKey;
    /**
     * Set by setConfig and returned unchanged for every content position, so all rows share one
     * view type.
     */
    private int viewType;

    public MainRecyclerViewAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getContentViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // The viewType argument is not consulted; every row uses item_main. Passing the parent
        // with attachToRoot false applies the RecyclerView's layout params and leaves attaching to
        // the RecyclerView.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_main, parent, false);
        return new ScrollViewItemHolder(view);
    }


    public void setConfig(int style, String widgetGroupName, int viewType) {
        this.style = style;
        this.filterKey = widgetGroupName;
        this.viewType = viewType;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final MainInfo.ClassIfiedInfo info) {

        ScrollViewItemHolder scrollViewItemHolder = (ScrollViewItemHolder) holder;

        // The count shown comes from info.getCount(), not from the size of the item list drawn in
        // the strip.
        scrollViewItemHolder.moreView.setText("查看全部" + info.getCount() + "套模板");
        scrollViewItemHolder.levelView.setText(info.getTitle() + "");

        // The listener is replaced on every bind, so a recycled holder opens the category it
        // currently shows.
        scrollViewItemHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The full-list screen receives the category's more URL, its title and its key id.
                Intent intent = new Intent(activity, AllLoushuListActivity.class);
                intent.putExtra("h5url", info.getMore());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("param_key_id", info.getKey_id());
                activity.startActivity(intent);
            }
        });

        scrollViewItemHolder.bindItems(info, position);


    }

    /**
     * Finds the row's four views once per inflation; only the children of contentLayout change
     * between binds.
     */
    public class ScrollViewItemHolder extends BaseRecyclerViewAdapter<MainInfo.ClassIfiedInfo>.Holder {
        /**
         * 分类标题
         */
        private final TextView levelView;
        /**
         * 滑动控件
         */
        private final HorizontalScrollView scrollView;
        /**
         * 查看全部控件
         */
        private final TextView moreView;
        /**
         * 滑动控件里的内容
         */
        private final LinearLayout contentLayout;

        public ScrollViewItemHolder(View itemView) {
            super(itemView);

            levelView = (TextView) itemView.findViewById(R.id.tv_level);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.mScrollView);
            moreView = (TextView) itemView.findViewById(R.id.tv_all);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llContent);

        }

        public void bindItems(final MainInfo.ClassIfiedInfo info, final int position) {


            // With a null category or an empty list, this returns before contentLayout is cleared,
            // so the strip keeps whatever cards it already holds.
            if (info == null || CollectionUtils.isEmpty(info.getList())) {
                return;
            }

            // Clearing first stops a recycled row from appending new cards after the previous
            // category's cards.
            contentLayout.removeAllViews();
            for (int i = 0; i < info.getList().size(); i++) {
                final MainInfo.ClassIfiedInfo.ItemList entry = info.getList().get(i);

                // Inflated without a parent, so addView below gives the card its layout params
                // inside the LinearLayout.
                View layout = LayoutInflater.from(activity).inflate(R.layout.item_main_scrollview, null);

                View icu_jifen = layout.findViewById(R.id.icu_jifen);
                TextView tv_jifen = (TextView) icu_jifen.findViewById(R.id.tv_jifen);
                ImageView iv_jifen = (ImageView) icu_jifen.findViewById(R.id.iv_jifen);

                // The badge is hidden for "0" or an empty value. Otherwise is_exchange 0 shows the
                // icon and the amount, for example jifen "20" shows the icon and "20积分". Any other
                // is_exchange value hides the icon and shows the exchanged text.
                if (entry.getJifen().equals("0") || entry.getJifen().equals("")) {
                    icu_jifen.setVisibility(View.GONE);
                } else {
                    icu_jifen.setVisibility(View.VISIBLE);
                    if (entry.getIs_exchange() == 0) {
                        iv_jifen.setVisibility(View.VISIBLE);
                        tv_jifen.setText(entry.getJifen() + "积分");
                    } else {
                        iv_jifen.setVisibility(View.GONE);
                        tv_jifen.setText("已兑换");
                    }
                }

                final ImageView iv_img = (ImageView) layout.findViewById(R.id.iv_img);
                TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
                TextView tv_view = (TextView) layout.findViewById(R.id.tv_views);
                ImageView iv_img_tab = (ImageView) layout.findViewById(R.id.iv_img_tab);

                tv_view.setText("已有" + entry.getViews() + "人使用");
                if (info.getKey_id() == 584) {
                    // Concatenating with "" passes the text "null" rather than null when the image
                    // field is missing; ic_default_book is the placeholder.
                    PhotoLoader.loadPlaceholderUrl(activity, R.drawable.ic_default_book, entry.getImage() + "", iv_img);

                } else {
                    PhotoLoader.loadPlaceholderUrl(activity, R.drawable.ic_default_book, entry.getImage() + "", iv_img);
                }

                PhotoLoader.loadUrl(activity, entry.getIcon() + "", iv_img_tab);
                // The load is requested in every case, but the tab image is only shown when the
                // icon string is non-empty.
                iv_img_tab.setVisibility(StringUtils.isNotEmpty(entry.getIcon()) ? View.VISIBLE : View.GONE);

                tv_title.setText(entry.getNiName() + "");

                // Copied to a final local so each listener captures its own card's position;
                // onItemClick uses it to pick the entry back out of info.getList().
                final int index = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(info, index, v);
                    }
                });

                contentLayout.addView(layout);
            }


        }


    }

    /**
     * Resolves the entry at index, then chooses a screen by the category's key_id. Cases 583, 584,
     * 586 and default open TemplateWebViewActivity only when the entry has a non-empty web view
     * URL. Case 585 always opens H5PostCardsViewerActivity. For example, key_id 583 with an empty
     * URL leaves cls null, so no statistics are sent and nothing starts.
     */
    private void onItemClick(MainInfo.ClassIfiedInfo info, int index, View view) {
        // A logged-out tap only triggers the login request; no statistics are sent and no screen
        // opens.
        if (!AppContext.getAppContext().isLoggedIn()) {
            ((MainActivity) activity).requireLogin();
        } else {
            Class<?> cls = null;

            int key_id = info.getKey_id();
            MainInfo.ClassIfiedInfo.ItemList infoItem = info.getList().get(index);
            Intent intent = new Intent();

            switch (key_id) {
                case 583:
                    if (StringUtils.isNotEmpty(infoItem.getWeb_view_url())) {
                        cls = TemplateWebViewActivity.class;
                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getLoushu_template_view(), infoItem.getTemplate_id() + "");
                    }
                    break;
                case 584:
                    if (StringUtils.isNotEmpty(infoItem.getWeb_view_url())) {
                        cls = TemplateWebViewActivity.class;
                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getHaibao_template_view(), infoItem.getTemplate_id() + "");
                    }
                    break;
                case 585:
                    // Copies the image and template id of every entry, so the viewer receives the
                    // whole category. Here param_key_id carries the tapped index rather than the
                    // category key id.
                    List<LoushuTemplateData.Template> list = new ArrayList<>();

                    for (MainInfo.ClassIfiedInfo.ItemList item : info.getList()) {
                        LoushuTemplateData.Template template = new LoushuTemplateData.Template();

                        template.setImage(item.getImage() + "");
                        template.setTemplateId(item.getTemplate_id() + "");
                        list.add(template);
                    }
                    // The list is an ArrayList, which lets it travel as a Serializable extra.
                    intent.putExtra("param_list", (Serializable) list);
                    intent.putExtra("param_key_id", index);
                    StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getPostcards_template_view(), infoItem.getTemplate_id() + "");

                    cls = H5PostCardsViewerActivity.class;
                    break;
                case 586:

                    if (StringUtils.isNotEmpty(infoItem.getWeb_view_url())) {
                        cls = TemplateWebViewActivity.class;
                        // Only this case adds type_from_page; the h5url set here is written again
                        // with the same value below.
                        intent.putExtra("h5url", infoItem.getWeb_view_url());
                        intent.putExtra("type_from_page", "loushu");
                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getPostcards_template_view(), infoItem.getTemplate_id() + "");
                    }

                    break;
                default:
                    if (StringUtils.isNotEmpty(infoItem.getWeb_view_url())) {
                        cls = TemplateWebViewActivity.class;
                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getHaibao_template_view(), infoItem.getTemplate_id() + "");
                    }
                    break;
            }

            // Shared extras are added only when a target was chosen. They are the entry itself,
            // its template id as text, and its web view URL under two keys; params_h5_url gets
            // "null" text when the URL is missing.
            if (cls != null) {
                intent.setClass(activity, cls);
                intent.putExtra("params_housebook", infoItem);
                intent.putExtra("params_housebook_id", infoItem.getTemplate_id() + "");
                intent.putExtra("params_h5_url", infoItem.getWeb_view_url() + "");
                intent.putExtra("h5url", infoItem.getWeb_view_url());
                activity.startActivity(intent);
            }

        }
    }
}
