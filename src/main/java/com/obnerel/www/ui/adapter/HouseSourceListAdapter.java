/*
 * Binds house-source rows for a list screen: each row shows photo, name, price, address,
 * huxing/mianji, date and three counters, and its parts open the detail, zan list, share, message
 * and visit pages or delete the entry. The ListAdapter base calls createView and updateView, which
 * cast the item to HouseSourceData and hand off to newHolder and bindHolder. In check mode a row
 * tap toggles a single selection, kept in checkedStates under a "groupId#position" key and
 * reported to checkListener, instead of opening the detail page. Swipe rows register in
 * openSwipeLayouts, so opening or starting to swipe one row closes the others. Deletion asks the
 * server first and removes the row only on success.
 */
package com.obnerel.www.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.ui.adapter.ListAdapter;
import com.galvafen.library.ui.adapter.ViewHolder;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.nearby.PushBookListActivity;
import com.obnerel.www.ui.activity.nearby.PushDetailActivity;
import com.obnerel.www.ui.activity.person.ZanListActivity;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.UIMaterial;

public class HouseSourceListAdapter extends ListAdapter {
    private Logger logger = LoggerFactory.getLogger(HouseSourceListAdapter.class);
    private Context context;
    /**
     * Swipe rows reported open by their delegate; closeOpenItems closes each one and empties the
     * list.
     */
    private List<SwipeItemLayout> openSwipeLayouts = new ArrayList<>();

    /**
     * Read when a row is bound, to show its check icon, and again on each tap, to choose between
     * toggling selection and opening the detail page.
     */
    public boolean checkMode = false;
    /**
     * Handed to every row's SwipeItemLayout on bind, so a change shows on rows bound after it.
     */
    public boolean swipeEnabled = false;

    /**
     * Selection state; toggleCheck leaves at most one entry. For group 1, row 3 the key is "1#3".
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Prefix of every selection key, so the same position under different groups gives different
     * keys; defaults to 1.
     */
    private int groupId = 1;

    public HouseSourceListAdapter(Activity activity) {
        super(activity);
        this.context = activity;
    }

    /**
     * Adds loushu_id and the current login user's id as query parameters to a fixed share base;
     * the user id is read at call time.
     */
    private String buildShareUrl(String loushuId) {
        URLBuilder builder = new URLBuilder("http://www.housebook.example/?gop=wx_client&app=loushu&act=");
        builder.append("loushu_id", loushuId);
        builder.append("user_id", AppContext.getAppContext().getLoginUser().getUserId());
        return builder.build();
    }

    /**
     * Receives the "groupId#position" key and the row's new checked state.
     */
    public interface onCheckClick {
        void onChecked(String flag, boolean isChecked);
    }

    //操作选择监听,子项回调
    private onCheckClick checkListener;

    /**
     * An absent key clears the map, stores true and reports true; a present key clears the map and
     * reports false. With row 5 selected in group 1, tapping row 2 leaves {"1#2": true} and
     * reports ("1#2", true); tapping row 2 again empties the map and reports ("1#2", false). This
     * holder's icon updates at once, and notifyDataSetChanged rebinds the other rows so the
     * formerly selected one turns grey.
     */
    private void toggleCheck(int position, DataHolder holder) {
        //同一时间只能选择一个
        if (checkedStates.get(groupId + "#" + position) == null) {
            checkedStates.clear();
            checkedStates.put(groupId + "#" + position, true);
            if (checkListener != null)
                checkListener.onChecked(groupId + "#" + position, true);
        } else {
            checkedStates.clear();
            if (checkListener != null)
                checkListener.onChecked(groupId + "#" + position, false);
        }
        updateCheckIcon(holder.checkView, groupId + "#" + position);
        notifyDataSetChanged();
    }

    private void updateCheckIcon(ImageView checkView, String flag) {
        // Resetting to grey first keeps a recycled view from showing another row's orange; only a
        // stored true turns it orange.
        checkView.setImageResource(R.drawable.ic_chose_grey);
        if (checkedStates.size() > 0) {
            Boolean status = checkedStates.get(flag);
            if (status != null) {
                if (status) {
                    checkView.setImageResource(R.drawable.ic_chose_orange);
                } else {
                    checkView.setImageResource(R.drawable.ic_chose_grey);
                }
            }
        }
    }

    /**
     * The row's item is taken at the tap and removed only when the server answers status "1", so
     * rows removed or added meanwhile don't shift it. Other statuses and errors leave the list
     * unchanged.
     */
    private void deleteLoushu(final String loushuId, final int position) {
        final Object item = getList().get(position);
        UserModule service = ServiceGenerator.createService(UserModule.class);
        service.deleteLoushu(loushuId, AppContext.getAppContext().getLoginUser().getUserId())
                .enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseMsg response) {
                if (response.getStatus().equals("1")) {
                    getList().remove(item);
                    notifyDataSetChanged();
                    // A successful delete also closes the open swipe row that showed the delete
                    // button, so a reused view isn't left swiped open.
                    closeOpenItems();
                    UIHelper.toastMessage(getContext(), response.getMsg());
                }
            }

            @Override
            public void onError(String message) {
                logger.d("楼书删除失败------------->" + message);
            }
        });
    }

    public ViewHolder newHolder(Context context, int position, HouseSourceData data) {
        // Inflates with no parent view; the row's layout parameters then come from the list.
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_house_source_list, null));
    }

    public void closeOpenItems() {
        for (SwipeItemLayout layout : openSwipeLayouts) {
            layout.close();
        }
        openSwipeLayouts.clear();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Listeners are set again on every bind, so each captures the position, data and loushuId of
     * the row now shown, not those of an earlier row the view held. typeView shows huxing and
     * mianji joined as "A/B".
     */
    public void bindHolder(ViewHolder holder, final int position, final HouseSourceData data) {
        final DataHolder dataHolder = (DataHolder) holder;

        PhotoLoader.loadPlaceholderUrl(context, R.drawable.ic_photo_loading, data.getImage(), dataHolder.photoView);
        dataHolder.nameView.setText(data.getNiName());
        dataHolder.priceView.setText(data.getPrice());
        dataHolder.addressView.setText(data.getAddress());
        dataHolder.typeView.setText(data.getHuxing() + "/" + data.getMianji());
        dataHolder.dateView.setText(data.getAddTime());

        dataHolder.readsView.setText(data.getViews());
        dataHolder.goodsView.setText(data.getZan());
        dataHolder.scoresView.setText(data.getCommentsWx());

        final String loushuId = data.getLoushuId();

        dataHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by position at tap time and passed both whole and by its
                // loushu id. Opening the detail page casts context to PushBookListActivity, so
                // this path needs that activity as host; 222 is the request code.
                HouseSourceData houseSourceData = (HouseSourceData) getItem(position);
                String housebookId = ((HouseSourceData) getItem(position)).getLoushuId();
                Intent intent = new Intent();
                intent.putExtra("params_housebook_id", housebookId);
                intent.putExtra("params_housebook", houseSourceData);

                if (checkMode) {
                    toggleCheck(position, dataHolder);
                } else {
                    intent.setClass(context, PushDetailActivity.class);
                    UIMaterial.openMakeSceneActivity(dataHolder.itemLayout, intent, (PushBookListActivity) context, R.string.help_collection_housebook, 222);
                }

            }
        });

        //赞
        dataHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ZanListActivity.class);
                intent.putExtra("loushuId", loushuId);
                context.startActivity(intent);
            }
        });

        //更多
        dataHolder.optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ShareTemplateActivity.class);
                intent.putExtra("share_url", buildShareUrl(data.getLoushuId()));
                intent.putExtra("share_img", data.getImage());
                intent.putExtra("share_desc", data.getMaidian());
                intent.putExtra("share_title", data.getNiName());
                intent.putExtra("save_hint", false);
                view.getContext().startActivity(intent);
            }
        });

        //评论
        dataHolder.scoresLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the "message" route, then posts a BaseEvent carrying "MsgFragment",
                // 3 and this row's loushuId.
                Router.navigate("message", null, null);
                EventHub.post(new BaseEvent("MsgFragment", 3, loushuId));
            }
        });

        //访问量
        dataHolder.readsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loushu id is appended directly after URL_POST_CONTACTS, followed by the
                // login user's id as user_id.
                Router.openWebView(context, APIConstants.URL_POST_CONTACTS + loushuId + "&user_id=" + AppContext.getAppContext().getLoginUser().getUserId());
            }
        });

        //删除
        dataHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLoushu(loushuId, position);
            }
        });

        //设置滑动删除控件
        SwipeItemLayout swipeItemLayout = dataHolder.swipeLayout;
        swipeItemLayout.setSwipeAble(swipeEnabled);
        // A new delegate is set on every bind, replacing the one from the view's previous row.
        swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                // Others are closed before this one is recorded, so the list holds only this row
                // afterwards.
                closeOpenItems();
                openSwipeLayouts.add(swipeItemLayout);
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                openSwipeLayouts.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeStart(SwipeItemLayout swipeItemLayout) {
                closeOpenItems();
            }
        });

        //选择支持
        if (checkMode) {
            dataHolder.checkView.setVisibility(View.VISIBLE);
            dataHolder.bottomLine.setVisibility(View.GONE);
            updateCheckIcon(dataHolder.checkView, groupId + "#" + position);
            dataHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCheck(position, dataHolder);
                }
            });
        }
    }

    public void setCheckListener(onCheckClick checkListener) {
        this.checkListener = checkListener;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Field initializers run after super(view) returns, so every findViewById here searches the
     * row view handed to the base holder.
     */
    public class DataHolder extends ViewHolder {
        RelativeLayout itemLayout = (RelativeLayout) findViewById(R.id.ll_item);
        public SwipeItemLayout swipeLayout = (SwipeItemLayout) findViewById(R.id.item_contact_swipe_root);
        TextView deleteView = (TextView) findViewById(R.id.item_contact_delete);
        ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        LinearLayout readsLayout = (LinearLayout) findViewById(R.id.ll_reads);
        public LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.ll_goods);
        ImageView checkView = (ImageView) findViewById(R.id.iv_check);
        LinearLayout bottomLine = (LinearLayout) findViewById(R.id.ll_bottm_line);

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        TextView priceView = (TextView) findViewById(R.id.tv_price);
        TextView addressView = (TextView) findViewById(R.id.tv_address);
        TextView typeView = (TextView) findViewById(R.id.tv_type);
        TextView dateView = (TextView) findViewById(R.id.tv_date);

        TextView readsView = (TextView) findViewById(R.id.tv_reads);
        TextView goodsView = (TextView) findViewById(R.id.tv_goods);
        TextView scoresView = (TextView) findViewById(R.id.tv_scores);
        private final View scoresLayout = findViewById(R.id.ll_scores);
        ImageView optionsView = (ImageView) findViewById(R.id.iv_options);

        public DataHolder(View view) {
            super(view);
            // The check icon starts hidden; only bindHolder in check mode makes it visible.
            checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder createView(Context context, int position, Object value) {
        // Bridges the untyped base callback to newHolder; every item must be a HouseSourceData or
        // the cast throws.
        return newHolder(context, position, (HouseSourceData) value);
    }

    @Override
    public void updateView(ViewHolder holder, int position, Object value) {
        // Bridges the untyped base callback to bindHolder with the same cast rule.
        bindHolder(holder, position, (HouseSourceData) value);
    }
}
