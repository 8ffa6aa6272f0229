/*
 * Shows housebook posts near the device's location, filtered to the house id passed in the
 * launching intent, and lets the user like, collect, comment on, reply to and delete comments on
 * them. initView builds the views, the NearbyHouseBookAdapter, the new-message header and the
 * action popup; initData and initListener use those views, so initView has to run first.
 * loadHousebooks posts the location and page to the list URL, reformats each push time and appends
 * the results to adapter.housebooks, which the actions read by index. The shared position field
 * selects that index: list callbacks set it, and the popup, send, like, collect and friend-detail
 * paths read it. Server actions go through OkHttpUtils to URLs from AppContext and are skipped
 * when the URL is empty; likes, collects, comments and deletes change local data only after the
 * server responds.
 */
package com.obnerel.www.ui.activity.nearby;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.date.FriendlyDate;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.dto.NearbyHousebookDTO;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.adapter.NearbyHouseBookAdapter;
import com.obnerel.www.ui.adapter.TagImageAdapter;
import com.obnerel.www.ui.dialog.BottomDialog;
import com.obnerel.www.ui.widget.NearbyHousebookListener;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ui.SwipeRefreshView;

public class NewMessageDetailActivity extends BaseActivity implements MainActivity.OnRecommendHousebook, NearbyHousebookListener, SwipeRefreshView.OnRefreshListener {

    /**
     * Package-private, as NewMessageRefreshTask drives its refresh state directly.
     */
    SwipeRefreshView swipeContainer;
    private ListView listView;
    private View loadMoreView;
    /**
     * Header banner views set in addHeaderView; left package-private, together with portraitView,
     * newMessageText and logger, for NewMessageQueryCallback to fill and show.
     */
    View newMessageView;

    ImageView portraitView;
    TextView newMessageText;
    private NearbyHouseBookAdapter adapter;
    private TextView sendView;
    private View headerView;
    /**
     * Paging info from the last non-empty list response; null until then, which onLoadMore treats
     * as having no further page.
     */
    private PageData page;
    private BottomDialog bottomDialog;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView titleView;
    /**
     * Measured content size of popupView, fixed once in initPopup and reused both as the popup's
     * size and for its placement offset.
     */
    private int popupWidth, popupHeight;
    private View itemView;
    /**
     * Comment icon of the long-pressed row, used as the popup's anchor; set in
     * onItemChildLongClick before togglePopup runs.
     */
    private View commentIcon;
    private TextView zanText;
    private TextView collectText;
    Logger logger = LoggerFactory.getLogger(NewMessageDetailActivity.class);
    /**
     * Index into adapter.housebooks of the item the next popup, like, collect, send or
     * friend-detail action acts on; overwritten by the list callbacks, so it follows the row the
     * user last touched.
     */
    private int position;
    /**
     * Replaced wholesale by each successful load in setHousebooks, while adapter.housebooks holds
     * what is displayed; reply lookups, deletes and likes read the adapter's.
     */
    private List<NearbyHousebook> housebooks = new ArrayList<NearbyHousebook>();
    private List<String> loushuIds = new ArrayList<>();
    private HashMap<String, TagImageAdapter> tagAdapters = new HashMap<String, TagImageAdapter>();
    private PercentLinearLayout inputLayout;
    private EditText commentInput;
    /**
     * Comment being replied to and its author's user id; replyId "" means a top-level comment and
     * is sent that way as reply_id. resetCommentInput clears both.
     */
    private CommentData replyTo;
    private String replyId = "";
    private TextView shareView;
    private View emptyView;
    private View titleBar;
    private TextView backView;
    private String houseName;
    private String houseId;
    /**
     * One handler for the title-bar back button, the new-message banner, the send button and the
     * three popup buttons.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back_preview:
                    finish();
                    break;
                case R.id.ll_new_message:
                    hideNewMessage();
                    break;
                case R.id.tv_send:
                    sendComment();
                    break;
                case R.id.ll_popwindow_applaud:
                    likeHousebook();
                    break;
                case R.id.ll_popwindow_collect:
                    collectHousebook();
                    popupWindow.dismiss();
                    return;
                case R.id.ll_popwindow_comment:
                    // A popup comment is never a reply, so any reply target left from an earlier
                    // tap is dropped first.
                    replyTo = null;
                    replyId = "";
                    openCommentInput();
                    MobclickAgent.onEvent(NewMessageDetailActivity.this, getResources().getString(R.string.umeng_nearbyactioncomment));
                    popupWindow.dismiss();
                    break;
            }
        }
    };
    /**
     * Delay before hideNewMessage's first task sets this to 0; it starts at 500 ms.
     */
    private int refreshDelay = 500;

    /**
     * Asks the server to delete the comment at commentPosition of housebook bookPosition and removes it
     * locally only when status is "1". The list and item are captured before the call, so the
     * removal hits the same object even if positions shift meanwhile.
     */
    private void deleteComment(int bookPosition, int commentPosition) {
        HashMap<String, String> map = new HashMap<>();
        final List<CommentData> commentDataList = adapter.housebooks.get(bookPosition).getCommentDataList();
        final CommentData commentData = commentDataList.get(commentPosition);
        map.put("key_id", commentData.getKey_id());
        map.put("id", commentData.getId());
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_comment_delete()))
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_comment_delete(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg result) {
                    if (result.getStatus().equals("1")) {
                        commentDataList.remove(commentData);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }
            });
    }

    /**
     * Requests one page of housebooks around the current location, optionally limited to
     * loushu_id. For page 0 and id "12" the form is latitude, longitude, zan=1, comment=1, page=0
     * and loushu_id=12; an empty id leaves loushu_id out. Without a location it toasts, stops the
     * refresh spinner and updates the empty view instead.
     */
    private void loadHousebooks(int page, String loushu_id) {
        if (AppContext.getAppContext().getLocation() == null) {
            UIHelper.toastMessageMiddle(getAppContext(), "无法获取定位信息");
            swipeContainer.onRefreshComplete();
            updateEmptyView();
            return;
        }
        double lng = AppContext.getAppContext().getLocation().lng;
        double lat = AppContext.getAppContext().getLocation().lat;
        Map map = new HashMap<>();
        map.put("latitude", lat + "");
        map.put("longitude", lng + "");
        map.put("zan", "1");
        map.put("comment", "1");
        map.put("page", page + "");
        if (StringUtils.isNotEmpty(loushu_id))
            map.put("loushu_id", loushu_id);
        logger.d("请求参数:" + map.toString());

        // With an empty list URL nothing is posted and none of the callback's spinner or
        // empty-view handling runs.
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_list()))
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_list(), new OkHttpUtils.ResultCallback<NearbyHousebookDTO>() {
                @Override
                public void onSuccess(NearbyHousebookDTO result) {
                    logger.d("成功获取附近楼书：Status:" + result.toString());
                    logger.d("转换的结果:" + result);
                    // Only a non-empty list changes data; an empty one just stops the spinner and
                    // keeps the previous page info.
                    if (CollectionUtils.isNotEmpty(result.getList())) {
                        for (NearbyHousebook housebook : result.getList()) {
                            try {
                                // Each push time is normalised by DateUtil to yyyy-MM-dd HH:mm:ss,
                                // parsed, and replaced with FriendlyDate's day text; on a
                                // ParseException the item keeps its original push time.
                                String time = DateUtil.toDateTimeString(housebook.getPushTime());
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = null;
                                date = sdf.parse(time);
                                FriendlyDate friendlyDate = new FriendlyDate(date);
                                String dayDate = friendlyDate.toDayDate(true);
                                housebook.setPushTime(dayDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // setHousebooks must run before addHousebooks, since the append reads the
                        // housebooks field it replaces.
                        setHousebooks(result.getList());
                        // Kept so onLoadMore can decide whether a next page exists.
                        NewMessageDetailActivity.this.page = result.getPage();
                        // Appends only the housebooks of this non-empty response.
                        adapter.addHousebooks(housebooks);
                    } else {
                        swipeContainer.onRefreshComplete();
                    }
                    // Runs for both branches, after the append, so the empty view matches
                    // adapter.housebooks.
                    updateEmptyView();
                    swipeContainer.onRefreshComplete();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // A failure keeps the existing items and page info; only the empty view and
                    // spinner are updated.
                    logger.e("获取附近楼书失败：" + e.toString());
                    updateEmptyView();
                    swipeContainer.onRefreshComplete();
                }
            }, map);
    }

    /**
     * Plays a pop-and-fade on view, scaling about its centre: a grow from 1.0 to 1.5 with
     * overshoot, a second scale from 1.2 to 0.65 offset to start at 160 ms, and a fade to
     * transparent starting at 250 ms. AnimationSet(false) lets each part keep its own
     * interpolator. The set runs 340 ms (160 + 160 + 20) and the view is made GONE at 320 ms, so
     * the next use must set it visible again, as playLikeAnimation does.
     */
    private void animateView(final View view) {
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(
                1.0f, 1.5f,
                1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation1.setDuration(160);
        scaleAnimation1.setInterpolator(new OvershootInterpolator(1.6f));

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(
                1.2f, 0.65f,
                1.2f, 0.65f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        scaleAnimation2.setDuration(160);
        scaleAnimation2.setStartOffset(160);
        scaleAnimation2.setInterpolator(new DecelerateInterpolator(1.6f));

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
        alphaAnimation.setDuration(90);
        alphaAnimation.setStartOffset(250);
        alphaAnimation.setInterpolator(new DecelerateInterpolator(1.6f));

        AnimationSet set = new AnimationSet(false);
        set.setDuration(160 + 160 + 20);
        set.addAnimation(scaleAnimation1);
        set.addAnimation(scaleAnimation2);
        set.addAnimation(alphaAnimation);
        view.setAnimation(set);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 160 + 160);
    }

    /**
     * Mirrors a like toggle locally: is_zan "0" becomes "1", the count rises by one and a ZanData
     * for the login user is appended; otherwise is_zan becomes "0", the count drops by one and
     * every entry whose user equals the login user is removed. For zan "4" and is_zan "0" the
     * result is zan "5", is_zan "1". zan must parse as an int or parseInt throws.
     */
    private void toggleZanLocal(NearbyHousebook housebook) {
        final User user = AppContext.getAppContext().getLoginUser();
        String is_zan = housebook.getIs_zan();
        List<ZanData> zanData = housebook.getZanDataList();
        int zanNumber = Integer.parseInt(housebook.getZan());
        ZanData data = new ZanData();
        // A null list is replaced by an empty one stored on the housebook, so the add branch
        // always has a list to append to.
        if (zanData == null) {
            zanData = new ArrayList<ZanData>();
            housebook.setZanDataList(zanData);
        }
        if (is_zan.equals("0")) {
            housebook.setIs_zan("1");
            zanNumber++;
            data.setUser(user);
            zanData.add(data);
            housebook.setZanDataList(zanData);
        } else {
            housebook.setIs_zan("0");
            zanNumber--;
            Iterator<ZanData> iterator = zanData.iterator();
            while (iterator.hasNext()) {
                ZanData next = iterator.next();
                if (next.getUser().equals(user))
                    iterator.remove();
            }
        }
        housebook.setZan(zanNumber + "");
        adapter.notifyDataSetChanged();
    }

    private void sendZan(final String loushu_id) {
        // The housebook is taken at position when the request starts, so the response toggles that
        // same item even if position changes before it arrives.
        final NearbyHousebook housebook = adapter.housebooks.get(position);
        Map map = new HashMap<>();
        map.put("loushu_id", housebook.getLoushu_id());

        logger.d("请求参数:" + map.toString());
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_zan()))
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_zan(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg baseMsg) {
                    logger.d(baseMsg.getMsg());
                    if (baseMsg != null) {
                        // The label is flipped only while the popup is open; togglePopup rebuilds
                        // it from is_zan whenever the popup opens.
                        if (popupWindow.isShowing()) {
                            if (zanText.getText().equals("点赞"))
                                zanText.setText("取消");
                            else
                                zanText.setText("点赞");
                        }
                        toggleZanLocal(housebook);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
    }

    /**
     * Appends the just-posted comment to the housebook at groupPosition, with the login user as
     * author and keyId from the server so it can later be deleted. reply_id is the reply target's
     * user id parsed as an int, or 0 for a top-level comment.
     */
    private void addLocalComment(String comment, int groupPosition, String keyId) {
        NearbyHousebook houseBook = adapter.housebooks.get(groupPosition);
        List<CommentData> commentDataList = adapter.housebooks.get(groupPosition).getCommentDataList();
        // A null list is replaced by a new one and stored back via setCommentDataList below.
        if (commentDataList == null)
            commentDataList = new ArrayList<CommentData>();
        CommentData commentData = new CommentData();
        User user = AppContext.getAppContext().getLoginUser();
        commentData.set_user(user);
        commentData.setUser_id(user.getUserId());
        // Reads the loushu id from the same adapter item the comment is added to.
        commentData.setLoushu_id(houseBook.getLoushu_id());
        commentData.setContent(comment);
        commentData.setKey_id(keyId);
        if (replyTo != null) {
            User replyUser = this.replyTo.get_user();
            commentData.set_user_reply(replyUser);
            commentData.setReply_id(Integer.parseInt(replyUser.getUserId()));
        } else
            commentData.setReply_id(0);
        commentDataList.add(commentData);
        houseBook.setCommentDataList(commentDataList);
        adapter.notifyDataSetChanged();
        // Must come last, because it clears replyTo, which the reply fields above read.
        resetCommentInput();
    }

    /**
     * The loading dialog is hidden once a response or failure arrives; anything but a successful,
     * keyed response shows an error toast.
     */
    private void postComment(String reId, final String comment, final int groupPosition) {
        UIHelper.showMaterLoading(this, "正在提交评论");
        final NearbyHousebook housebook = adapter.housebooks.get(groupPosition);
        Map map = new HashMap<>();
        // reId is "" for a top-level comment and the replied-to author's user id for a reply.
        map.put("reply_id", reId);
        map.put("content", comment + "");
        map.put("loushu_id", housebook.getLoushu_id() + "");
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_comment())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_comment(), new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg commentResult) {
                    logger.e("评论成功:" + commentResult);
                    UIHelper.hideMaterLoading();
                    if (commentResult != null && commentResult.getStatus().equals("1") && StringUtils.isNotEmpty(commentResult.getKey_id())) {
                        addLocalComment(comment, groupPosition, commentResult.getKey_id());
                    } else {
                        UIHelper.toastMessage(NewMessageDetailActivity.this, "评论失败");
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    logger.e("评论失败" + e.toString());
                    UIHelper.hideMaterLoading();
                    UIHelper.toastMessage(NewMessageDetailActivity.this, "评论失败");
                }
            }, map);
        }
    }

    /**
     * Replaces the housebooks field with the new list and appends each item's loushu_id to
     * loushuIds. The spinner is stopped at once and, for an empty list, again 500 ms later.
     */
    private void setHousebooks(List<NearbyHousebook> nearbyHousebooks) {
        housebooks = nearbyHousebooks;
        for (int i = 0; i < nearbyHousebooks.size(); i++) {
            String loushu_id = this.housebooks.get(i).getLoushu_id();
            loushuIds.add(loushu_id);
        }
        if (CollectionUtils.isEmpty(nearbyHousebooks)) {
            Tasks.handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.onRefreshComplete();
                }
            }, 500);
        }
        swipeContainer.onRefreshComplete();
    }

    /**
     * Each call flips the popup: an open popup closes; otherwise its labels are set from the item
     * at position, "0" giving 收藏 or 点赞 and any other value 取消, and it opens beside commentIcon.
     */
    private void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (StringUtils.equals(adapter.housebooks.get(position).getIs_keep(), "0"))
                collectText.setText("收藏");
            else
                collectText.setText("取消");
            if (StringUtils.equals(adapter.housebooks.get(position).getIs_zan(), "0"))
                zanText.setText("点赞");
            else
                zanText.setText("取消");
            // Offsets are pixels: x = -popupWidth - 6 puts the popup's right edge 6 px left of the
            // icon's left edge, and y = -icon height lifts it to the icon's top. A 300 px wide
            // popup is shifted 306 px left.
            popupWindow.showAsDropDown(commentIcon, -popupWidth - 6, -commentIcon.getHeight());
            popupWindow.update();
        }
    }

    /**
     * Further pages load only for a logged-in user, filtered to this screen's house.
     */
    private void loadPage(int page) {
        if (AppContext.getAppContext().isLoggedIn())
            loadHousebooks(page, houseId);
    }

    /**
     * Shows emptyView only while adapter.housebooks is empty, changing visibility only when it
     * differs between VISIBLE and GONE.
     */
    private void updateEmptyView() {
        if (adapter.housebooks.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE)
                emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView.getVisibility() == View.GONE)
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a collect toggle for the item at position, captured before the request; a non-null
     * response flips is_keep between "0" and "1" and, if the popup is open, its label.
     */
    private void toggleCollect(int position) {
        final NearbyHousebook housebook = adapter.housebooks.get(position);
        HashMap<String, String> map = new HashMap<>();
        map.put("loushu_id", housebook.getLoushu_id());
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_keep()))
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_keep(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg result) {
                    if (result != null) {
                        if (housebook.getIs_keep().equals("0")) {
                            housebook.setIs_keep("1");
                            if (popupWindow.isShowing())
                                collectText.setText("取消");
                        } else {
                            housebook.setIs_keep("0");
                            if (popupWindow.isShowing())
                                collectText.setText("收藏");
                        }
                        UIHelper.toastMessage(NewMessageDetailActivity.this, "收藏成功");
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }
            });
    }

    /**
     * The header holds the new-message banner, hidden until NewMessageQueryCallback reveals it.
     * initView adds it before listView.setAdapter, since older Android ListView versions reject
     * headers added after an adapter.
     */
    private void addHeaderView() {
        headerView = View.inflate(NewMessageDetailActivity.this, R.layout.item_new_message, null);
        newMessageView = headerView.findViewById(R.id.ll_new_message);
        portraitView = (ImageView) headerView.findViewById(R.id.iv_user_portrait);
        newMessageText = (TextView) headerView.findViewById(R.id.tv_new_message);
        newMessageView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
    }

    private void initPopup() {
        // 初始化PopupWindow的布局
        popupView = getLayoutInflater().inflate(R.layout.popwindow_comment, null);
        collectText = (TextView) popupView.findViewById(R.id.tv_collec);
        zanText = (TextView) popupView.findViewById(R.id.tv_zan);
        // 为弹窗中的按钮设置点击监听
        popupView.findViewById(R.id.ll_popwindow_applaud).setOnClickListener(clickListener);
        popupView.findViewById(R.id.ll_popwindow_comment).setOnClickListener(clickListener);
        popupView.findViewById(R.id.ll_popwindow_collect).setOnClickListener(clickListener);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the layout's natural
        // content size.
        popupView.measure(0, 0);
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        // 创建pw，参数为View对象，宽，高
        popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        // Outside-touch dismissal of a PopupWindow also needs a background drawable, which is set
        // below.
        popupWindow.setOutsideTouchable(true);
        // 设置可获取焦点
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Hides the banner after 500 ms and then rechecks the empty view. The first call also sets
     * refreshDelay to 0 once its 500 ms delay passes, so later calls post that task with no delay.
     */
    private void hideNewMessage() {
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDelay = 0;
            }
        }, refreshDelay);
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newMessageView.setVisibility(View.GONE);
                updateEmptyView();
            }
        }, 500);
    }

    /**
     * Posts the typed text for the housebook at position, as a reply when replyId is set; empty
     * text only shows a toast.
     */
    private void sendComment() {
        if (StringUtils.isNotEmpty(commentInput.getText().toString()))
            postComment(replyId, commentInput.getText().toString(), position);
        else
            UIHelper.toastMessage(NewMessageDetailActivity.this, "评论内容为空");
    }

    private void openCommentInput() {
        showCommentInput();
    }

    /**
     * Makes the input focusable before asking for the keyboard, so it can take focus.
     */
    private void showCommentInput() {
        inputLayout.setVisibility(View.VISIBLE);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        AndroidUtils.showSoftKeyBoardForView(this, commentInput);
    }

    /**
     * Clears the reply target and typed text, restores the 评论 hint and hides both the input and
     * the keyboard; used after a sent comment, on a list drag and before starting a reply.
     */
    private void resetCommentInput() {
        replyTo = null;
        replyId = "";
        AndroidUtils.hideSoftKeyBoard(getWindow());
        commentInput.setText("");
        commentInput.setHint("评论");
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * Opens FriendsDetailActivity for the author of the item at position.
     */
    private void openFriendDetail() {
        NearbyHousebook housebook = adapter.housebooks.get(position);
        Intent intent = new Intent(this, FriendsDetailActivity.class);
        intent.putExtra("userId", housebook.getUser_id());
        intent.putExtra("param_to_activity", "添加好友");
        startActivity(intent);
    }

    /**
     * The animation starts before the request; the like state itself only changes in sendZan's
     * response.
     */
    private void likeHousebook() {
        final NearbyHousebook housebook = adapter.housebooks.get(position);
        playLikeAnimation();
        sendZan(housebook.getLoushu_id());
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_nearbyactionlike));
        popupWindow.dismiss();
    }

    private void playLikeAnimation() {
        final View imageView = popupView.findViewById(R.id.iv_like_animation);
        imageView.setVisibility(View.VISIBLE);
        animateView(imageView);
        Tasks.handler().postDelayed(new Runnable() {
            public void run() {
                popupWindow.dismiss();
            }
        }, 500);
    }

    private void collectHousebook() {
        toggleCollect(position);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_nearbyactionfavorite));
    }

    /**
     * Scrolls to the top only when there are items, posting the call so it runs after any pending
     * layout of the list.
     */
    @Override
    public void onRecommendHousebook() {
        if (CollectionUtils.isNotEmpty(adapter.housebooks)) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    @Override
    public void onItemClick(final int position) {
        this.position = position;
        Router.openWebView(this, adapter.housebooks.get(position).getWeb_view_url());

    }

    /**
     * A tap on the user's own comment offers deletion in a bottom dialog; a tap on anyone else's
     * comment starts a reply to it.
     */
    @Override
    public void onItemChildClick(final int groupPosition, final int position, final View itemView) {
        if (StringUtils.equals(adapter.housebooks.get(groupPosition).getCommentDataList().get(position).getUser_id(), AppContext.getAppContext().getLoginUser().getUserId())) {
            // One BottomDialog is built lazily and reused; its delete listener is set again on
            // each tap, so it deletes the comment tapped last.
            if (bottomDialog == null)
                bottomDialog = new BottomDialog(this);
            bottomDialog.show();
            bottomDialog.oneButton.setText("删除评论？");
            bottomDialog.oneButton.setFocusableInTouchMode(false);
            bottomDialog.oneButton.setFocusable(false);
            bottomDialog.twoButton.setText("删除");
            bottomDialog.twoButton.setTextColor(Color.RED);
            bottomDialog.twoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    deleteComment(groupPosition, position);
                }
            });
        } else {
            // The reset must come first because it clears replyTo and the hint, which are set
            // right after.
            resetCommentInput();
            this.itemView = itemView;
            this.position = groupPosition;
            // Reads from adapter.housebooks, like the own-comment branch.
            replyTo = adapter.housebooks.get(this.position).getCommentDataList().get(position);
            // The replied-to author's user id, later sent as reply_id by postComment.
            replyId = replyTo.getUser_id();
            commentInput.setHint("回复" + replyTo.get_user().getNikeName() + ":");
            openCommentInput();
        }
    }

    @Override
    public void onItemChildLongClick(int groupPosition, View itemView, int position) {
        this.position = groupPosition;
        this.itemView = itemView;
        this.commentIcon = itemView.findViewById(R.id.iv_comment);
        togglePopup();
    }

    @Override
    public void onBindHolder(int groupPosition, NearbyHouseBookAdapter.HousebookHolder holder) {
        this.position = groupPosition;
        openFriendDetail();
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.fragment_nearby);
    }

    @Override
    protected void initData() {
        houseId = getIntent().getStringExtra("param_message_house_id");
        houseName = getIntent().getStringExtra("param_message_house_name");
        titleView.setText(houseName);
        loadHousebooks(0, houseId);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(clickListener);
        newMessageView.setOnClickListener(clickListener);
        sendView.setOnClickListener(clickListener);
        swipeContainer.setOnRefreshListener(this);
        commentInput.setOnClickListener(clickListener);
        // Returns false so the list still scrolls normally while drags are watched.
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Kept across events, so a move compares against the last down position; a drag of
            // more than 80 px either way closes the comment input.
            int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getY();//获取点击事件的位置Y
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = lastY - event.getY();
                        if (dy > 80 || dy < -80)
                            resetCommentInput();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        backView = (TextView) titleBar.findViewById(R.id.tv_back_preview);
        shareView = (TextView) titleBar.findViewById(R.id.tv_share);
        shareView.setVisibility(View.GONE);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_nearby);
        swipeContainer = (SwipeRefreshView) findViewById(R.id.swipe_container);
        commentInput = (EditText) findViewById(R.id.et_input_comment);
        inputLayout = (PercentLinearLayout) findViewById(R.id.ll_input_comment);
        emptyView = findViewById(R.id.empty_view);
        sendView = (TextView) findViewById(R.id.tv_send);
        loadMoreView = SwipeRefreshView.inflate(this, R.layout.view_loading_more, null);
        // The adapter is built once, with this activity as both context and listener; a repeat
        // call only refreshes it.
        if (adapter == null) {
            adapter = new NearbyHouseBookAdapter(this, this);
        } else
            adapter.notifyDataSetChanged();
        addHeaderView();
        listView.setAdapter(adapter);
        initPopup();
    }

    @Subscribe
    public void onBookQueryEvent(BaseEvent event) {
        if (event.getTag().equals("NearbyFragment"))
            if (event.getCode() == 3) {
                String houseId = event.getText();
                adapter.housebooks.clear();
                loadHousebooks(0, houseId);
            }
    }

    @Override
    public void onLoadMore() {
        if (page != null && page.getNext() > page.getPage()) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadPage(page.getPage() + 1);
        } else {
            loadMoreView.setVisibility(View.GONE);
            UIHelper.toastMessage(NewMessageDetailActivity.this, R.string.loading_over);
            swipeContainer.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        swipeContainer.post(new Runnable() {
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(this, "请检查网络");
            swipeContainer.onRefreshComplete();
        } else {
            logger.d("附近楼书------->刷新！！！");
            if (adapter != null)
                adapter.housebooks.clear();
            loadHousebooks(0, houseId);
        }
    }
}
