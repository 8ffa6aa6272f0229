/*
 * Backs a list of HouseSourceData rows, each with a cover, details, counters, a share button and a
 * swipe-to-delete action. addData replaces the list and sets mode. A mode of 1 sends detail taps
 * to the web view URL and opens ShareTemplateActivity directly on share. Any other mode uses the
 * building URL and a shared popup offering two share choices. In bind, mode 0 reads the video flag
 * from the building record and any other mode reads it from the item. swipeLayouts records open
 * swipe rows so that opening or starting a swipe closes the others. A delete removes the row
 * locally before posting the delete request.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.ui.activity.template.SharePhotoActivity;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.StatisticsUtil;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeAdapter extends BaseAdapter {
    /**
     * Null until addData is first called; getCount reports 0 in that state.
     */
    public List<HouseSourceData> data;

    private TextView shareImageView;
    private TextView shareWebView;
    /**
     * A single popup is built in the constructor and shared by every row; its two buttons are
     * rewired on each share tap.
     */
    public View popupView;
    public PopupWindow popupWindow;
    public int popupHeight;
    public int popupWidth;
    public Activity activity;
    /**
     * Compared with 1 in onClick and with 0 in bind. A mode of 2 therefore takes the non-1 branch
     * in onClick and the non-0 branch in bind.
     */
    public int mode = 0;
    private Logger logger = LoggerFactory.getLogger(MeAdapter.class);
    /**
     * Each onOpened clears it before adding, so after that call it holds only the layout just
     * opened.
     */
    public List<SwipeItemLayout> swipeLayouts = new ArrayList<>();

    public MeAdapter(Activity activity) {
        this.activity  = activity;
        initPopupWindow();
    }

    private void initPopupWindow() {

        popupView = activity.getLayoutInflater().inflate(R.layout.popwindow_me_share, null);
        shareImageView = (TextView) popupView.findViewById(R.id.tv_haibao_img_share);
        shareWebView = (TextView) popupView.findViewById(R.id.tv_haibao_web_share);

        // Measuring with 0 specs (unspecified) gives the content's natural size. That size fixes
        // the popup's dimensions and the horizontal offset used in showAsDropDown.
        popupView.measure(0, 0);
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();

        popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A non-null background lets PopupWindow dismiss on outside touches on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Closes every recorded layout and then forgets them, so later calls do nothing until another
     * row opens.
     */
    public void closeSwipeItems() {
        for (SwipeItemLayout item : swipeLayouts) {
            item.close();
        }
        swipeLayouts.clear();
    }

    /**
     * Replaces the list reference rather than appending to it, sets mode and refreshes the list.
     */
    public void addData(List<HouseSourceData> data, int modeType) {
        this.data = data;
        this.mode = modeType;
        notifyDataSetChanged();

        Log.d("MeAdapter", "addDatas: " + data);
    }

    @Override
    public int getCount() {
        return this.data != null ? this.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MeViewHolder holder;

        // Reuses the holder kept as the view's tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_me_house, null);
            holder = new MeViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (MeViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;

    }

    /**
     * Stored as the row view's tag. It is also the single click listener for all the row's
     * clickable children, dispatching on view id in onClick.
     */
    public class MeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Serializable {

        public final ImageView iv_cover;
        public final TextView tv_share;
        public final ImageView iv_video;
        public final TextView tv_name;
        public final TextView tv_money;
        public final TextView tv_address;
        public final TextView tv_other;
        public final TextView tv_reads;
        public final TextView tv_goods;
        public final TextView tv_scores;
        public final LinearLayout ll_reads;
        public final LinearLayout ll_goods;
        public final LinearLayout ll_scores;
        public final TextView tv_addTime;
        public final TextView item_delete;
        public final RelativeLayout ll_content;
        public final SwipeItemLayout item_contact_swipe_root;
        private final TextView tv_housedetail;
        /**
         * Set by bind and read by onClick, so a click always acts on the row this holder last
         * bound.
         */
        private int position;
        private HouseSourceData item;

        public MeViewHolder(View convertView) {
            super(convertView);
            item_contact_swipe_root = (SwipeItemLayout) convertView.findViewById(R.id.item_contact_swipe_root);

            tv_addTime = (TextView) convertView.findViewById(R.id.tv_addTime);
            tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_address = (TextView) convertView.findViewById(R.id.tv_Address);
            tv_other = (TextView) convertView.findViewById(R.id.tv_other);
            tv_money = (TextView) convertView.findViewById(R.id.tv_money);

            tv_reads = (TextView) convertView.findViewById(R.id.tv_reads);
            tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
            tv_housedetail = (TextView) convertView.findViewById(R.id.tv_housedetail);
            item_delete = (TextView) convertView.findViewById(R.id.item_delete);
            tv_scores = (TextView) convertView.findViewById(R.id.tv_scores);

            ll_reads = (LinearLayout) convertView.findViewById(R.id.ll_reads);
            ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            ll_scores = (LinearLayout) convertView.findViewById(R.id.ll_scores);
            ll_content = (RelativeLayout) convertView.findViewById(R.id.ll_content);
            iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);

            iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
        }

        /**
         * Posts to the delete URL with no parameters and only shows a toast. The list was already
         * changed by the caller, and neither callback restores or reloads it.
         */
        private void deleteHouse(String urlDel) {
            OkHttpUtils.post(urlDel, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onResponse(BaseMsg baseMsg) {
                    UIHelper.toastMessage(activity, "删除成功");
                }

                @Override
                public void onError(Request request, Exception e) {
                    UIHelper.toastMessage(activity, "删除失败");
                }
            }, new OkHttpUtils.Param[0]);
        }

        @Override
        public void onClick(View v) {

            Class<?> cls = null;
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_cover:
                    cls = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", item.getWeb_view_url());
                    break;
                case R.id.ll_content:
                case R.id.tv_housedetail:
                    // Mode 1 opens the item's web view URL. Other modes open the building URL and
                    // also send a statistics request with the template id.
                    if (mode == 1) {
                        cls = TemplateWebViewActivity.class;
                        intent.putExtra("h5url", item.getWeb_view_url());

                    } else {
                        cls = TemplateWebViewActivity.class;
                        intent.putExtra("h5url", item.getLoupan_url());

                        StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getHaibao_template_view(), item.getTemplateId() + "");
                    }
                    break;
                case R.id.ll_reads:
                    cls = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", item.getViews_url() + "");
                    break;
                case R.id.ll_goods:
                    cls = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", item.getZan_url() + "");
                    break;
                case R.id.ll_scores:
                    cls = TemplateWebViewActivity.class;
                    intent.putExtra("h5url", item.getComment_url() + "");
                    break;
                case R.id.item_delete:
                    // Open swipe rows are closed before the removal shifts the positions below.
                    // The entry is removed by the stored position, for example position 2 of 5
                    // leaves 4 rows. The request then uses item, which still refers to the removed
                    // entry.
                    closeSwipeItems();
                    data.remove(position);
                    MeAdapter.this.notifyDataSetInvalidated();

                    deleteHouse(item.getDel_url() + "");

                    break;
                case R.id.tv_share:
                    if (mode == 1) {
                        Intent shareIntent = new Intent(activity, ShareTemplateActivity.class);
                        shareIntent.putExtra("share_url", item.getShare_url() + "");
                        shareIntent.putExtra("share_img", item.getImage() + "");
                        shareIntent.putExtra("share_desc", item.getShare_desc() + "");
                        shareIntent.putExtra("share_title", item.getNiName() + "");
                        shareIntent.putExtra("module", "center_loushu");
                        shareIntent.putExtra("template_id", item.getTemplateId());
                        shareIntent.putExtra("save_hint", false);

                        activity.startActivity(shareIntent);

                    } else {

                        // A second tap dismisses the popup. With offsets -popupWidth and -height,
                        // the popup's right edge meets the button's left edge and its top lines up
                        // with the button's top.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAsDropDown(v, -popupWidth, -v.getHeight());
                            popupWindow.update();
                        }

                        // Both listeners are reassigned on every share tap so they capture this
                        // holder's item. The toggle above may have just dismissed the popup, so
                        // this also runs on the closing tap.
                        shareWebView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent shareIntent = new Intent(v.getContext(), ShareTemplateActivity.class);
                                shareIntent.putExtra("share_url", item.getShare_url() + "");
                                shareIntent.putExtra("share_img", item.getImage() + "");
                                shareIntent.putExtra("share_desc", item.getShare_desc() + "");
                                shareIntent.putExtra("share_title", item.getShare_title() + "");
                                shareIntent.putExtra("module", "haibao");
                                shareIntent.putExtra("template_id", item.getTemplateId());
                                shareIntent.putExtra("save_hint", false);

                                activity.startActivity(shareIntent);
                                popupWindow.dismiss();
                            }
                        });

                        shareImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent shareIntent1 = new Intent(activity, SharePhotoActivity.class);
                                shareIntent1.putExtra("params_housebook_image_url", item.getImage_share() + "");
                                shareIntent1.putExtra("template_id", item.getTemplateId() + "");
                                shareIntent1.putExtra("loupan_editor_url", item.getLoupan_url() + "");
                                shareIntent1.putExtra("module", "haibao");
                                // The result returns to the activity's onActivityResult under
                                // request code 808.
                                activity.startActivityForResult(shareIntent1, 808);
                                popupWindow.dismiss();
                            }
                        });

                    }
                    break;
            }
            // The delete and share branches leave cls null, so only the navigation branches start
            // a screen here.
            if (cls != null) {
                intent.setClass(activity, cls);
                activity.startActivity(intent);
            }

        }


        /**
         * Records the position and entry for onClick, then fills every view from the entry.
         */
        public void bind(int index) {
            position = index;
            item = data.get(index);

            PhotoLoader.loadPlaceholderUrl(activity, R.drawable.ic_default_book, item.getImage(), iv_cover);

            tv_name.setText(item.getNiName());
            tv_money.setText(item.get_price());
            tv_address.setText(item.getAddress());

            // Neither huxing nor mianji set shows maidian; both set shows huxing, "/" and
            // get_mianji(); only one set shows that one. For example, huxing "A" with an empty
            // mianji shows "A".
            if (!StringUtils.isNotEmpty(item.getHuxing()) && !StringUtils.isNotEmpty(item.getMianji())) {
                tv_other.setText(item.getMaidian() + "");

            } else if (StringUtils.isNotEmpty(item.getHuxing()) && StringUtils.isNotEmpty(item.getMianji())) {
                tv_other.setText(item.getHuxing() + "/" + item.get_mianji());

            } else if (StringUtils.isNotEmpty(item.getHuxing())) {
                tv_other.setText(item.getHuxing());
            } else {
                tv_other.setText(item.getMianji());
            }

            tv_addTime.setText(item.getAddTime());


            HouseSourceData.Loupan loupan = item.get_loupan();
            // Without a building record the counters show their labels only.
            if (loupan != null) {
                tv_reads.setText("谁看了 " + loupan.getViews());
                tv_goods.setText("点赞 " + loupan.getZans());
                tv_scores.setText("评论 " + loupan.getComments());
            } else {
                tv_reads.setText("谁看了 ");
                tv_goods.setText("点赞 ");
                tv_scores.setText("评论 ");
            }

            // The video marker shows only when the chosen video string is non-empty; with no
            // building record in mode 0 it stays hidden.
            if (mode == 0) {
                iv_video.setVisibility(loupan == null || StringUtils.isEmpty(loupan.getVideo()) ? View.GONE : View.VISIBLE);
            } else {
                iv_video.setVisibility(StringUtils.isEmpty(item.getVideo()) ? View.GONE : View.VISIBLE);
            }

            // Listeners are reattached on every bind; they all point at this holder, whose item is
            // updated above.
            iv_cover.setOnClickListener(this);
            ll_content.setOnClickListener(this);
            tv_housedetail.setOnClickListener(this);
            ll_goods.setOnClickListener(this);
            tv_share.setOnClickListener(this);
            ll_scores.setOnClickListener(this);
            ll_reads.setOnClickListener(this);
            item_delete.setOnClickListener(this);


            SwipeItemLayout swipeItemLayout = item_contact_swipe_root;

            swipeItemLayout.setSwipeAble(true);
            // The delegate keeps swipeLayouts in step with the layouts' open state, so opening one
            // row closes any other.
            swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                @Override
                public void onOpened(SwipeItemLayout swipeItemLayout) {
                    closeSwipeItems();
                    swipeLayouts.add(swipeItemLayout);
                }

                @Override
                public void onClosed(SwipeItemLayout swipeItemLayout) {
                    swipeLayouts.remove(swipeItemLayout);
                }

                @Override
                public void onSwipeStart(SwipeItemLayout swipeItemLayout) {
                    // Starting a swipe closes every row already open before this one moves.
                    closeSwipeItems();
                }
            });

        }
    }
}
