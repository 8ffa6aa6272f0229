package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.indexrecyclerview.widget.SwipeItemLayout;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseRecyclerViewAdapter<MessageData> {
    private Logger logger=LoggerFactory.getLogger(getClass().getSimpleName());
    private final LayoutInflater inflater;
    private List<SwipeItemLayout> swipeItemLayouts = new ArrayList<>();
    public CommentDetailAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }



    /**
     * Returns true as soon as one item has an empty status or status "0", so an item with no
     * status counts as unread; an empty or null list gives false.
     */
    private boolean hasUnread(){
        boolean has=false;
        if (CollectionUtils.isNotEmpty(getItems())) {
            for (MessageData messageData : getItems()) {
                String unRead = messageData.getStatus();
                if (StringUtils.isEmpty(unRead) || StringUtils.equals(unRead, "0")) {
                    has=true;
                    break;
                }
            }
        }
        return has;
    }

    @Override
    protected int getContentViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.item_comment_detail,parent,false);
        return new CommentDetailHolder(itemView);
    }



    /**
     * 关闭所有已打开的条目
     */
    public void closeOpenedItems() {
        for (SwipeItemLayout item : swipeItemLayouts) {
            item.close();
        }
        swipeItemLayouts.clear();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, final MessageData data) {
        final CommentDetailHolder mHolder= (CommentDetailHolder) viewHolder;
        // Items of type "admin" return before any view is set, so a recycled holder keeps whatever
        // an earlier item left in it.
        if (data.getType()!=null&&data.getType().equals("admin")){
            return;
        }
        String user_id=data.getUser_id();
        User user=data.get_user();
        if (user!=null){
           String headImageUrl=user.getHeadImgUrl();
            String name=user.getNikeName();
            if (headImageUrl!=null&&headImageUrl!=null){
                PhotoLoader.loadUrl(context,headImageUrl,mHolder.portrait);
            }
            if (name!=null){
                mHolder.nameText.setText(name);
            }
        }

        mHolder.contentText.setText(data.getContent());
        mHolder.timeText.setText(data.getAddTime());


        // Only a status of exactly "1" hides the red point; empty, null or any other value shows
        // it, matching hasUnread.
        boolean isReade=false;
        if (StringUtils.isNotEmpty(data.getStatus())) {
            isReade = StringUtils.equals(data.getStatus(), "1");
        }

        mHolder.redPoint.setVisibility(isReade?View.GONE:View.VISIBLE);



        // Swiping is turned off here and in the holder constructor, so the delegate below only
        // fires if something else opens the layout.
        final SwipeItemLayout swipeRoot=mHolder.swipeRoot;
        swipeRoot.setSwipeAble(false);//禁用滑动效果


        // Keeps at most one opened item: opening or starting a swipe closes and forgets every
        // other one first.
        swipeRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onOpened(SwipeItemLayout swipeItemLayout) {
                // closeOpenedItems clears the list, so the newly opened layout must be added after
                // the call, not before.
                closeOpenedItems();
                swipeItemLayouts.add(swipeItemLayout);
            }

            @Override
            public void onClosed(SwipeItemLayout swipeItemLayout) {
                swipeItemLayouts.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeStart(SwipeItemLayout swipeItemLayout) {
                closeOpenedItems();
            }
        });


        // The listener captures position and data from this bind; after items move without a
        // rebind, the click carries the old values.
        mHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.e("点击的条目"+position+"---------"+String.valueOf(data));
               // Only the view's red point is hidden; the item's status is not changed, so a
               // rebind shows the point again.
               mHolder.redPoint.setVisibility(View.GONE);
                closeOpenedItems();
                Intent intent=new Intent(context,MessageDetailActivity.class);
                intent.putExtra("param_key_id",data.getKey_id());
                intent.putExtra("param_user_id",data.getUser_id());
                intent.putExtra("param_user",data);
                context.startActivity(intent);
            }
        });


    }



    /**
     * hasUnread is read from the current items, so statuses must already be updated before this is
     * called.
     */
    public void updateRedPoint(){
        AppContext.getAppContext().updateBadge();
        EventHub.post(new ToggleMsgRedPointEvent(hasUnread()));
    }



    public class CommentDetailHolder extends RecyclerView.ViewHolder{
        private final TextView deleteView;
        public View rootView;
        public SwipeItemLayout swipeRoot;
        public ImageView portrait;
        public ImageView redPoint;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;

        public CommentDetailHolder(View itemView) {
            super(itemView);
            rootView=itemView.findViewById(R.id.root_view);
            swipeRoot= (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            deleteView= (TextView) itemView.findViewById(R.id.item_contact_delete);
            portrait= (ImageView) itemView.findViewById(R.id.iv_user_portrait);
            redPoint= (ImageView) itemView.findViewById(R.id.iv_red_point);
            nameText= (TextView) itemView.findViewById(R.id.tv_message_name);
            contentText= (TextView) itemView.findViewById(R.id.tv_system_helper_content);
            timeText= (TextView) itemView.findViewById(R.id.tv_system_helper_time);
            swipeRoot.setSwipeAble(false);
        }
    }
}
