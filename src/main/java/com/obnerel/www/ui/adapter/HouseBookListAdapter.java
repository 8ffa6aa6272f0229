/*
 * Shows house source items in swipeable rows whose behavior depends on the mode given to the
 * constructor. Binding fills each row's texts and image and attaches click handlers that open the
 * detail page, like list, share screen, comment detail or contacts page, each built from the
 * item's loushuId. Swipe callbacks and the delete button share the openedItems list so that only
 * one row stays open at a time. Deleting calls the server through UserModule and removes the row
 * when the reply reports success.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.person.CommentDetailActivity;
import com.obnerel.www.ui.activity.person.ZanListActivity;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

public class HouseBookListAdapter extends
        BaseRecyclerViewAdapter<HouseSourceData> {

    private Logger logger = LoggerFactory.getLogger(HouseBookListAdapter.class);

    public interface onItemClick {
    }

    public interface onCheckClick {
        /**
         * checkedState is 1 after the box is turned on and 0 after it is turned off.
         */
        public void onItemChecked(int position, int checkedState);
    }

    /**
     * 1 shows a divider, allows swiping and makes delete call deleteLoushu; 2 shows a check box
     * and disables swiping; 3 allows swiping and makes delete call keepLoushu; other values enable
     * none of these.
     */
    private int mode;
    private onCheckClick checkListener;
    /**
     * Swipe rows currently open, kept so that opening or starting to swipe one row can close the
     * others.
     */
    private List<SwipeItemLayout> openedItems = new ArrayList<>();

    public HouseBookListAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    protected int getContentViewType(int position) {
        // Every row uses the same layout, so one view type is reported for all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_house_source_list, parent, false);
        return new DataHolder(view, mode);
    }

    /**
     * Closes each tracked row, then empties the list so it no longer holds rows that are closed.
     */
    public void closeOpenedItems() {
        for (SwipeItemLayout item : openedItems) {
            item.close();
        }
        openedItems.clear();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     final int position, final HouseSourceData item) {
        final DataHolder dataHolder = (DataHolder) holder;
        final String loushuId = item.getLoushuId();
        PhotoLoader.loadPlaceholderUrl(context,
                R.drawable.ic_photo_loading, item.getImage(),
                dataHolder.photoView);
        dataHolder.nameView.setText(item.getNiName());
        dataHolder.priceView.setText(item.getPrice());
        dataHolder.addressView.setText(item.getAddress());
        // With neither huxing nor mianji it shows maidian; with both it joins them by a slash, so
        // "A" and "B" become "A/B"; otherwise it shows whichever one is non-empty.
        if (!StringUtils.isNotEmpty(item.getHuxing()) && !StringUtils.isNotEmpty(item.getMianji())) {
            dataHolder.typeView.setText("" + item.getMaidian());
        } else if (StringUtils.isNotEmpty(item.getHuxing()) && StringUtils.isNotEmpty(item.getMianji())) {
            dataHolder.typeView.setText(item.getHuxing() + "/" + item.getMianji());
        } else if (StringUtils.isNotEmpty(item.getHuxing())) {
            dataHolder.typeView.setText(item.getHuxing());
        } else {
            dataHolder.typeView.setText(item.getMianji());
        }
        dataHolder.dateView.setText(item.getAddTime());
        dataHolder.readsView.setText(item.getViews());
        dataHolder.goodsView.setText(item.getZan());
        dataHolder.scoresView.setText(item.getCommentsWx());
        // Listeners are rebuilt on every bind so they capture the item and position this holder
        // currently shows.
        dataHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateWebViewActivity.class);
                // The detail URL carries the user only when logged in; browse is passed as true.
                intent.putExtra("h5url", buildDetailUrl(item.getLoushuId()));
                intent.putExtra("browse", true);
                context.startActivity(intent);
            }
        });

        // 楼书赞列表
        dataHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZanListActivity.class);
                intent.putExtra("loushuId", loushuId);
                context.startActivity(intent);
            }
        });
        // Starts the share screen from the clicked view's context, passing the share URL, the item
        // image, maidian as description, the name as title, the template id and save_hint false.
        dataHolder.optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShareTemplateActivity.class);
                intent.putExtra("share_url", buildShareUrl(item.getLoushuId()));
                intent.putExtra("share_img", item.getImage());
                intent.putExtra("share_desc", item.getMaidian());
                intent.putExtra("share_title", item.getNiName());
                intent.putExtra("module", "center_loushu");
                intent.putExtra("template_id", item.getTemplateId());
                intent.putExtra("save_hint", false);
                v.getContext().startActivity(intent);
            }
        });
        dataHolder.scoresLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转评论详情
                Intent intent = new Intent(context, CommentDetailActivity.class);
                intent.putExtra("bookId", loushuId);
                intent.putExtra("bookName", item.getNiName());
                context.startActivity(intent);
            }
        });
        dataHolder.readsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateWebViewActivity.class);
                // The contacts page URL is APIConstants.URL_POST_CONTACTS with the loushuId
                // appended directly, followed by the login user's id as a user_id parameter.
                intent.putExtra("h5url", APIConstants.URL_POST_CONTACTS + loushuId + "&user_id=" + AppContext.getAppContext().getLoginUser().getUserId());
                context.startActivity(intent);
            }
        });
        dataHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open rows are closed before the request is sent; the position captured at bind
                // time is the one removed when the server replies.
                closeOpenedItems();
                deleteBook(loushuId, position);
            }
        });
        SwipeItemLayout swipeLayout = dataHolder.swipeLayout;
        // Only modes 1 and 3 allow the row to be swiped.
        boolean swipeAble = mode == 1 || mode == 3;
        swipeLayout.setSwipeAble(swipeAble);
        swipeLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            // Closing the others before adding this one leaves at most one entry in openedItems
            // after an open.
            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                closeOpenedItems();
                openedItems.add(swipeItemLayout);
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                openedItems.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeStart(SwipeItemLayout swipeItemLayout) {
                // A new swipe on any row closes rows that are already open before this one moves.
                closeOpenedItems();
            }
        });
    }

    /**
     * Unlike buildDetailUrl, which uses getUser_id_pwd() and only when logged in, this link always
     * adds loushu_id and the login user's getUserId() value to the fixed base address.
     */
    private String buildShareUrl(String loushuId) {
        URLBuilder builder = new URLBuilder("http://www.api-host.example/?gop=wx_client&app=loushu&act=");
        builder.append("loushu_id", loushuId);
        builder.append("user_id", AppContext.getAppContext().getLoginUser().getUserId());
        return builder.build();
    }

    private void deleteBook(final String loushuId, final int position) {
        // Mode 1 sends deleteLoushu and any other mode sends keepLoushu, both with the loushuId
        // and the login user's id. The call is enqueued, so the callback runs later: only a status
        // of "1" removes the row and toasts the server message, any other status does nothing, and
        // an error is only logged.
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        (mode == 1
                ? userModule.deleteLoushu(loushuId, AppContext.getAppContext().getLoginUser().getUserId())
                : userModule.keepLoushu(loushuId, AppContext.getAppContext().getLoginUser().getUserId()))
                .enqueue(new CallbackHandler<BaseMsg>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseMsg baseMsg) {
                if (baseMsg.getStatus().equals("1")) {
                    removeItem(position);
                    UIHelper.toastMessage(context, baseMsg.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                logger.d("楼书删除失败------------->" + error);
            }
        });
    }

    /**
     * Appends loushu_id, then user_id only for a logged-in user, so a logged-out user gets a link
     * with no user parameter.
     */
    private String buildDetailUrl(String loushuId) {
        URLBuilder builder = new URLBuilder("http://www.api-host.example/?gop=app&key=YOUR_APP_KEY&app=loushu&act=view");
        builder.append("loushu_id", loushuId);
        // 登录后才带上用户信息
        if (AppContext.getAppContext().isLoggedIn()) {
            builder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
        }
        return builder.build();
    }

    public class DataHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        SwipeItemLayout swipeLayout;
        TextView deleteView;

        LinearLayout bottomLine;
        RelativeLayout itemLayout;
        ImageView photoView, checkView;
        TextView nameView, priceView, typeView, dateView, readsView,
                goodsView, scoresView, addressView;
        LinearLayout readsLayout, goodsLayout;
        ImageView optionsView;
        View scoresLayout;

        /**
         * Check state lives on the holder, not on the HouseSourceData item; it starts at 0 when
         * the holder is created.
         */
        int checkedState = 0;

        /**
         * Mode-specific views are set up once per holder; modes other than 1 and 2 leave the
         * divider and check box as the layout defines them.
         */
        public DataHolder(View itemView, int mode) {
            super(itemView);
            swipeLayout = (SwipeItemLayout) itemView
                    .findViewById(R.id.item_contact_swipe_root);
            deleteView = (TextView) itemView
                    .findViewById(R.id.item_contact_delete);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            bottomLine = (LinearLayout) itemView.findViewById(R.id.ll_bottm_line);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            scoresLayout = itemView.findViewById(R.id.ll_scores);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            goodsLayout = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            readsView = (TextView) itemView.findViewById(R.id.tv_reads);
            goodsView = (TextView) itemView.findViewById(R.id.tv_goods);
            scoresView = (TextView) itemView.findViewById(R.id.tv_scores);
            readsLayout = (LinearLayout) itemView.findViewById(R.id.ll_reads);
            optionsView = (ImageView) itemView.findViewById(R.id.iv_options);
            /*
                * 区分模式
                * 1：显示分割线
                * 2：带复选框，点击的时候变为选中状态
                * */
            if (mode == 1) {
                bottomLine.setVisibility(View.VISIBLE);
            } else if (mode == 2) {
                // 显示CheckBox
                showCheckBox();
            }
        }

        /**
         * Each tap flips checkedState between 0 and 1, swaps the orange and grey icons to match,
         * then reports getPosition() and the new state to checkListener when one is set.
         */
        private void showCheckBox() {
            // 设置CheckBox显示和OnClickListener
            checkView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新选中状态
                    toggleChecked();
                    // 回调选中状态
                    if (checkListener != null) {
                        checkListener.onItemChecked(getPosition(), checkedState);
                    }
                }

                private void toggleChecked() {
                    if (checkedState == 0) {
                        checkView.setImageResource(R.drawable.ic_chose_orange);
                        checkedState = 1;
                    } else {
                        checkView.setImageResource(R.drawable.ic_chose_grey);
                        checkedState = 0;
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
        }

    }

}
