package com.obnerel.www.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.date.FriendlyDate;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.easemob.domain.InviteMessage;
import com.obnerel.www.easemob.ui.activity.ConvesationListActivity;
import com.obnerel.www.easemob.ui.activity.NewFriendsMsgActivity;
import com.obnerel.www.entity.AdInfo;
import com.obnerel.www.entity.AdListInfo;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.JPushExtras;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.Messages;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.entity.User;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.event.DeleteMessageEvent;
import com.obnerel.www.event.ToggleMsgRedPointEvent;
import com.obnerel.www.event.UpdateMessageListEvent;
import com.obnerel.www.jpush.NotificationHandler;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.MessageDetailActivity;
import com.obnerel.www.ui.activity.agent.AgentListActivity;
import com.obnerel.www.ui.adapter.MessageListAdapter;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.ui.widget.RedDotViewHelper;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.FriendsUtil;
import com.obnerel.www.util.MessageUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ServiceGenerator;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import ui.SwipeRefreshView;

/**
 * IM
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerViewAdapter.OnLoadMoreListener, SwipeRefreshView.OnRefreshListener {

    private static String messageTitle = "消息";
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private MessageModule messageModule = ServiceGenerator.createService(MessageModule.class);
    private MessageListAdapter messageListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshView swipeRefreshView;
    private LinearLayoutManager layoutManager;

    private PercentRelativeLayout systemHelperLayout;
    private TextView systemHelperContent;
    private TextView systemHelperTime;
    private TextView systemHelperRedDot;

    private PercentRelativeLayout friendsMsgLayout;
    private TextView friendsMsgContent;
    private TextView friendsRedDot;

    private PercentRelativeLayout addFriendLayout;
    private TextView addFriendContent;
    private TextView addFriendRedDot;
    private String pendingRequest;

    private PercentRelativeLayout bannerLayout;
    private ImageView bannerPortrait;
    private TextView bannerName;
    private TextView bannerContent;
    private TextView bannerTime;
    private TextView bannerTag;
    private User user;

    private PercentRelativeLayout serviceLayout;
    private ImageView servicePortrait;

    private TextView unreadCountView;

    /**
     * The customer-service dot shows the unread count reported by Unicorn as it changes.
     */
    private UnreadCountChangeListener unreadCountListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            //这里的count 为当前未读个数
            unreadCountView.setText(count + "");
        }
    };

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());

        messageListAdapter = new MessageListAdapter(getActivity());
        // The root is passed only so layout params resolve. The adapter attaches the header
        // itself, so attachToRoot is false.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_header, (ViewGroup) getView().findViewById(R.id.root_content), false);

        // The header fields must be bound before initListener sets click listeners on them.
        initHeaderViews(headerView);
        messageListAdapter.setHeaderView(headerView);
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageListAdapter);
    }

    /**
     * This is static so other screens can open customer service. The user's nickname, phone, id
     * and sex are inserted into the visitor-info JSON text exactly as they are.
     */
    public static void openCustomerService(Context context) {
        User user = AppContext.getAppContext().getLoginUser();
        AppContext.getAppContext().ysfOptions.uiCustomization.rightAvatar = user.getHeadImgUrl();
        // 设置客服页面显示的访客信息
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = "uid";
        String sex = user.getSex();
        if (StringUtils.equals(sex, "1") || StringUtils.equals(sex, "2")) {
        }
        userInfo.data = "[{\"key\":\"real_name\", \"value\":\"" + user.getNikeName() + "\"},\n" +
                "  {\"key\":\"mobile_phone\",  \"value\":\"" + user.getPhone() + "\",\"hidden\":false},\n" +
                "  {\"key\":\"email\", \"value\":\"邮箱\"},\n" +
                "  {\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":\"" + user.getUserId() + "\" },\n" +
                "  {\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"" + user.getSex() + "\"},\n" +
                "  {\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"未知\"},\n" +
                "  {\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"未知\"}]";
        Unicorn.setUserInfo(userInfo);

        Unicorn.openServiceActivity(context, "楼书小秘书",
                new ConsultSource("Android客户端", "楼书小秘书", "" + AppContext.getAppContext().getLoginUser().getNikeName()));
    }

    private void initHeaderViews(View headerView) {

        bannerLayout = (PercentRelativeLayout) headerView.findViewById(R.id.prl_banner);
        bannerPortrait = (ImageView) headerView.findViewById(R.id.iv_banner_portrait);
        bannerTag = (TextView) headerView.findViewById(R.id.tv_banner_tag);
        bannerName = (TextView) headerView.findViewById(R.id.tv_banner_message_name);
        bannerContent = (TextView) headerView.findViewById(R.id.tv_banner_message_content);
        bannerTime = (TextView) headerView.findViewById(R.id.tv_banner_time);

        systemHelperLayout = (PercentRelativeLayout) headerView.findViewById(R.id.prl_system_helper);
        systemHelperRedDot = (TextView) systemHelperLayout.findViewById(R.id.red_dot_view);
        // Each helper is built for its effect on the given dot view, and the object itself is not
        // kept.
        new RedDotViewHelper(getContext(), systemHelperRedDot, R.layout.view_red_dot);

        systemHelperContent = (TextView) headerView.findViewById(R.id.tv_system_helper_content);
        systemHelperTime = (TextView) headerView.findViewById(R.id.tv_system_helper_time);


        friendsMsgLayout = (PercentRelativeLayout) headerView.findViewById(R.id.prl_friends_msg);
        friendsRedDot = (TextView) friendsMsgLayout.findViewById(R.id.red_dot_view);
        new RedDotViewHelper(getContext(), friendsRedDot, R.layout.view_red_dot);
        friendsMsgContent = (TextView) headerView.findViewById(R.id.tv_friends_msg_content);

        addFriendContent = (TextView) headerView.findViewById(R.id.tv_message_content_addfriend);
        addFriendLayout = (PercentRelativeLayout) headerView.findViewById(R.id.prl_addfriend);
        addFriendRedDot = (TextView) addFriendLayout.findViewById(R.id.red_dot_view);
        new RedDotViewHelper(getContext(), addFriendRedDot, R.layout.view_red_dot);

        serviceLayout = (PercentRelativeLayout) headerView.findViewById(R.id.prl_service);
        servicePortrait = (ImageView) headerView.findViewById(R.id.iv_portrait_service);
        unreadCountView = (TextView) serviceLayout.findViewById(R.id.red_dot_view);
        new RedDotViewHelper(getContext(), unreadCountView, R.layout.view_red_dot);
        PhotoLoader.loadPlaceholderUrl(getActivity(), R.drawable.icon_head1, "http://www.appsite.example/data/upload/system/app/web_app_service_img.png", servicePortrait);

    }

    /**
     * This turns addTime into a friendly string in place. A null time uses the current time, and a
     * parse failure leaves the value unchanged.
     */
    private void formatAddTime(MessageData mesage) {
        try {
            Date thatDate;
            if(mesage.getAddTime() ==null){
                long now = System.currentTimeMillis();
                thatDate = new com.galvafen.library.util.date.Date(now);
            }else{
                String addTime = DateUtil.toDateTimeString(mesage.getAddTime());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                thatDate = simpleDateFormat.parse(addTime);
            }
            FriendlyDate friendlyDate = new FriendlyDate(thatDate);
            String friendlyDataTime = friendlyDate.toFriendlyDate(true);
            mesage.setAddTime(friendlyDataTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is requested when the comment URL is empty. New items are appended and the refresh
     * indicator stops on every response or error.
     */
    private void loadNetworkMessages(String link) {
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getMsg_comment_wx())) {
            OkHttpUtils.get(AppContext.getAppContext().getApiUrl().getMsg_comment_wx() + "", new OkHttpUtils.ResultCallback<Messages>() {
                @Override
                public void onResponse(Messages response) {
                    if (response == null) {
                        swipeRefreshView.onRefreshComplete();
                    } else {
                        if (CollectionUtils.isNotEmpty(response.getList()) ) {
                            List<MessageData> messageList = response.getList();
                            formatAddTimes(messageList);
                            logger.d("response_ messageList");
                            messageListAdapter.addItems(messageList);
                            logger.d("从网络添加消息列表 messageList.toString()");
                            messageListAdapter.updateRedPoint();
                        }else{
                            logger.d( "no more new message");
                        }
                        swipeRefreshView.onRefreshComplete();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    swipeRefreshView.onRefreshComplete();
                    logger.d(e);
                }
            });
        }
    }

    private void formatAddTimes(List<MessageData> messageList) {
        if (CollectionUtils.isNotEmpty(messageList)) {
            for (MessageData mesage : messageList) {
                formatAddTime(mesage);
            }
        }
    }

    /**
     * The list is rebuilt from the local cache. The refresh indicator is only completed when the
     * cache has items.
     */
    private void loadLocalMessages() {
        if (CollectionUtils.isNotEmpty(messageListAdapter.getItems())) {
            messageListAdapter.getItems().clear();
        }
        List<MessageData> msgCache = MessageUtil.getCachedMessages();
        if (CollectionUtils.isNotEmpty(msgCache)) {
            formatAddTimes(msgCache);
            messageListAdapter.addItems(msgCache);
            logger.d("从本地添加消息列表 msgCache.toString()");
            swipeRefreshView.onRefreshComplete();
        }
        messageListAdapter.updateRedPoint();
    }

    /**
     * The position arrives as the text of an event. The same index is used for both the cached
     * list and the adapter, so both lists must be in the same order.
     */
    private void deleteMessage(final String position) {
        OkHttpUtils.get(messageListAdapter.getItems().get(Integer.parseInt(position)).getDel_url(), new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg messages) {
                //移除缓存
                if(CollectionUtils.isNotEmpty(MessageUtil.getCachedMessages())){
                   // The cached entry is removed only after the server call succeeds.
                   MessageUtil.getCachedMessages().remove(Integer.parseInt(position));
                }
                //更新列表
                messageListAdapter.removeItem(Integer.parseInt(position));
            }

            @Override
            public void onError(Request request, Exception e) {
                logger.e("评论请求错误!!! e.toString()");
                swipeRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * This runs only for a logged-in user, and only the first ad is shown. The banner is hidden
     * when the URL is empty, the status is not "1", or the list is empty. On error the banner
     * keeps its current state.
     */
    private void loadAd() {
        if (AppContext.getAppContext().isLoggedIn()) {
            if (StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getAd_list())) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                String adUrl = AppContext.getAppContext().getApiUrl().getAd_list()+"&location_id=2";
                OkHttpUtils.get(adUrl, new OkHttpUtils.ResultCallback<AdListInfo>() {
                    @Override
                    public void onResponse(AdListInfo response) {
                        if (response.getStatus().equals("1")) {
                            if (CollectionUtils.isNotEmpty(response.getList()) && response.getList().size() > 0) {
                                logger.d("广告的数量: response.getList().size()");
                                final AdInfo adInfo = response.getList().get(0);
                                bannerLayout.setVisibility(View.VISIBLE);
                                bannerName.setText(adInfo.getNiName());
                                if(StringUtils.isNotEmpty(adInfo.getOutline())){
                                    bannerContent.setText(adInfo.getOutline());
                                }
                                PhotoLoader.loadUrl(getActivity(), adInfo.getImage(), bannerPortrait);
                                bannerLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Router.openWebView(getActivity(), adInfo.getUrl());
                                    }
                                });
                            } else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        user = AppContext.getAppContext().getLoginUser();
        loadLocalMessages();
        // This is posted so that setRefreshing runs after the view is attached. The local cache is
        // shown first, then onRefresh clears it and loads from the network.
        swipeRefreshView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected void initListener() {
        swipeRefreshView.setOnRefreshListener(this);
        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        addFriendLayout.setOnClickListener(this);
        friendsMsgLayout.setOnClickListener(this);
        systemHelperLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any vertical move closes open swipe rows. Returning false lets the RecyclerView
                // still scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = 0 - event.getY();
                        if (moveY > 0.2 || moveY < 0.2) {
                            messageListAdapter.closeSwipeLayouts();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

        getView().findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AgentListActivity.class));
            }
        });
    }

    /**
     * 新消息监听器
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        // Only the first message in a batch sets the preview text and adds to the chat unread
        // count.
        @Override
        public void onMessageReceived(List<EMMessage> message) {
            EMMessage emMessage = message.get(0);
            logger.d("emMessage消息状态 emMessage.status()");
            FriendsUtil.searchFriend("", emMessage.getUserName(), new FriendsUtil.CallBackSearchFriend() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(RecommendData response) {
                    // The sender's nickname is taken from the first search result.
                    friendsMsgContent.setText(response.getRecommedInfoList().get(0).getNickName() + "给你发送了一条消息");
                    ((MainActivity) getActivity()).chatUnreadCount = updateRedDot(friendsRedDot, ((MainActivity) getActivity()).chatUnreadCount, true);
                    ((MainActivity) getActivity()).updateMessageRedPoint();
                }

                @Override
                public void onFailure(String e) {

                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * Opening chats or friend requests clears that dot and updates the main tab's red point before
     * the next screen starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_system_helper:
                openSystemHelper();
                break;
            case R.id.prl_friends_msg:
                ((MainActivity) getActivity()).chatUnreadCount = updateRedDot(friendsRedDot, ((MainActivity) getActivity()).chatUnreadCount, false);
                ((MainActivity) getActivity()).updateMessageRedPoint();
                friendsMsgContent.setText("");
                Intent intent = new Intent();
                intent.setClass(getActivity(), ConvesationListActivity.class);
                startActivity(intent);
                break;
            case R.id.prl_addfriend:
                ((MainActivity) getActivity()).friendRequestUnreadCount = updateRedDot(addFriendRedDot, ((MainActivity) getActivity()).friendRequestUnreadCount, false);
                ((MainActivity) getActivity()).updateMessageRedPoint();
                addFriendContent.setText("");
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), NewFriendsMsgActivity.class);
                startActivity(intent1);
                break;
            case R.id.prl_service:
                openCustomerService(getActivity());
                break;
        }
    }

    /**
     * An event deletes either one message found by its id or the whole list. A missing id gives -1
     * and changes nothing.
     */
    @Subscribe
    public void onDeleteMessageListEvent(DeleteMessageEvent event) {
        if(!event.getDeleteAll()){
            int index = messageListAdapter.indexOfMessage(event.getMessageId());
            if(index > -1) {
                logger.d("delete index:  index");
                messageListAdapter.removeItem(index);
            }
        }else{
            messageListAdapter.getItems().clear();
            messageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Events are routed by tag. For "MsgFragment", code 1 with text "delRedPoit" clears the system
     * dot, any other code 1 text is a list position to delete, and code 0 refreshes. For
     * "system_push", code 0 sets the preview text, and code 3 sets the content and adds one to the
     * system unread count.
     */
    @Subscribe
    public void onEventBackground(BaseEvent event) {
        switch (event.getTag()) {
            case "MsgFragment":
                if (event.getCode() == 1) {
                    if (event.getText().equals("delRedPoit")) {
                        ((MainActivity) getActivity()).systemUnreadCount = updateRedDot(systemHelperRedDot, ((MainActivity) getActivity()).systemUnreadCount, false);
                        ((MainActivity) getActivity()).updateMessageRedPoint();
                    } else {
                        deleteMessage(event.getText());
                    }
                }
                if (event.getCode() == 0) {
                    onRefresh();
                }
                break;
            case "system_push":
                JPushExtras jPushExtras = (JPushExtras) event.getPayload();
                if (event.getCode() == 0) {
                    if(event.getText() !=null){
                        systemHelperContent.setText(event.getText() == null ? "[ 图文 ]" : "" + event.getText());
                    }
                }
                if (event.getCode() == 3) {
                    if(jPushExtras.getContent()!=null){
                        systemHelperContent.setText(jPushExtras.getContent() + "");
                    }
                    ((MainActivity) getActivity()).systemUnreadCount = updateRedDot(systemHelperRedDot, ((MainActivity) getActivity()).systemUnreadCount, true);
                    ((MainActivity) getActivity()).updateMessageRedPoint();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        messageListAdapter.hideLoadMoreFooter();
    }

    @Override
    public void onRefresh() {
        // A network type of 0 counts as no connection. The refresh indicator is stopped here
        // because no request will finish it.
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(getActivity(), "请检查网络");
            swipeRefreshView.onRefreshComplete();
        } else {
            // Network results are appended through addItems, so the list is emptied first to avoid
            // duplicate rows after a refresh.
            if (messageListAdapter != null && messageListAdapter.getItems() != null && messageListAdapter.getItems().size() > 0) {
                messageListAdapter.getItems().clear();
                messageListAdapter.notifyDataSetChanged();
            }
            loadNetworkMessages("");
            loadAd();
            // The pending request is cleared on every refresh that reaches the network.
            pendingRequest = null;
        }
    }

    private void openSystemHelper() {
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        intent.putExtra("param_message_type", "system");
        startActivity(intent);
        ((MainActivity) getActivity()).systemUnreadCount = updateRedDot(systemHelperRedDot, ((MainActivity) getActivity()).systemUnreadCount, false);
        ((MainActivity) getActivity()).updateMessageRedPoint();
    }

    /**
     * The cached list decides the order. The changed conversation is found in the cache and in the
     * adapter, then its adapter row is refreshed, moved or inserted to match its cache position.
     */
    @Subscribe
    public void onUpdateMessageListEvent(UpdateMessageListEvent event) {
        List<MessageData> cacheList = MessageUtil.getCachedMessages();
        if(CollectionUtils.isNotEmpty(cacheList)){
            logger.d("cacheList_size:  msgCaches.size()");
            //message的新索引
            int cacheIndex = MessageUtil.indexOfKeyId(cacheList, event.getConversationId());
            //从message缓存中取出更新的值
            MessageData cachedMessage = MessageUtil.findMessage(cacheList, event.getConversationId());
            // This replaces addTime on the cached item with a friendly date string before it is
            // shown.
            formatAddTime(cachedMessage);
            //列表中与message对应的索引
            int listIndex = messageListAdapter.indexOfMessage(event.getConversationId());
            if (listIndex > -1 && cachedMessage !=null ) {
             //修改列表中与message对应的索引处的值
                MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(listIndex);

                boolean isRead= StringUtils.equals(cachedMessage.getStatus(), "1");
                // A null holder means the row is off screen. Visible rows are patched in place,
                // and off-screen rows are rebound through notifyItemChanged below.
                if(holder!=null){ //现在该索引可见
                    holder.redPointView.setVisibility(isRead ? View.GONE : View.VISIBLE);
                    holder.timeView.setText(cachedMessage.getAddTime());
                    holder.contentView.setText(Html.fromHtml(cachedMessage.getContent()));
                }
                // The item is removed before it is inserted, so cacheIndex is read against the
                // shortened list. For example, listIndex 4 and cacheIndex 0 end with the item at
                // the top and the list the same size.
                if(listIndex!=cacheIndex){
                    //列表中以前的索引处删除该项
                    messageListAdapter.getItems().remove(listIndex);
                    //放入message的新索引处，先删除，再插入。
                    messageListAdapter.getItems().add(cacheIndex,cachedMessage);
                    messageListAdapter.notifyItemMoved(listIndex, cacheIndex);
                }else{
                    if(holder ==null){ //现在该索引不可见
                        messageListAdapter.getItems().set(listIndex,cachedMessage);
                        messageListAdapter.notifyItemChanged(listIndex,cachedMessage);
                    }
                }
            }else{
                // This branch is reached when the conversation is not in the adapter yet. The item
                // is inserted at its cache position.
                messageListAdapter.getItems().add(cacheIndex,cachedMessage);
                messageListAdapter.notifyItemInserted(cacheIndex);
            }
            // The red point is recomputed after every change so it matches the list's read status.
            messageListAdapter.updateRedPoint();
        }
    }

    @Subscribe
    public void onToggleMsgRedPointEvent(ToggleMsgRedPointEvent event) {
        if (event.getInviteMessage() != null) {
            InviteMessage msg = event.getInviteMessage();
            ((MainActivity) getActivity()).friendRequestUnreadCount = updateRedDot(addFriendRedDot, ((MainActivity) getActivity()).friendRequestUnreadCount, true);
            ((MainActivity) getActivity()).updateMessageRedPoint();
            addFriendContent.setText(msg.getFrom() + "申请添加好友");
            NotificationHandler.showNotification("口袋楼书", msg.getFrom() + "申请添加好友", getAppContext(), NewFriendsMsgActivity.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    /**
     * Returns the new unread count, and callers store it back into the matching MainActivity
     * counter. When increment is true the dot is shown and the count goes up by one (3 becomes 4, and
     * the dot shows "4"). When increment is false the dot is hidden and the count resets to 0.
     */
    public int updateRedDot(TextView textView, int unReadCount, boolean increment) {
        int count = 0;
        if (increment) {
            textView.setVisibility(View.VISIBLE);
            count = unReadCount + 1;
        } else {
            textView.setVisibility(View.GONE);
            textView.setText("");
        }
        // This runs on both branches, so a hidden dot still holds the text "0".
        textView.setText(count + "");
        return count;
    }

    /**
     * The swipe view must be bound before initData and initListener use it.
     */
    @Override
    protected void initView() {
        swipeRefreshView = (SwipeRefreshView) getView().findViewById(R.id.mSwipeRefreshView);
        swipeRefreshView.setColorSchemeColors(Color.parseColor("#009688"), Color.parseColor("#4CAF50"), Color.parseColor("#00BCD4"));
        initRecyclerView();
    }
}
