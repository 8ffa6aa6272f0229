/*
 * Shows the logged-in user's nearby house books in a pull-to-refresh list and lets them like,
 * favourite and comment on each one. Refreshing starts after the location permission check, then
 * clears the adapter and posts the coordinates to the list endpoint page by page. Each server
 * answer is first applied to the in-memory NearbyHousebook objects and then to the adapter, with
 * no reload. Adapter callbacks record the chosen row in the shared position field. The popup
 * actions, the comment box and the detail screens then read that field, so it must be set before
 * any of them run. A header banner shows the count of unread comment messages, and tapping it
 * opens the message screen.
 */
package com.obnerel.www.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.ui.extend.BaseFragment;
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
import com.obnerel.www.dto.NearbyHousebookDTO;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.NearNewMessage;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.MainActivity;
import com.obnerel.www.ui.activity.message.FriendsDetailActivity;
import com.obnerel.www.ui.activity.nearby.NearbyNewMessageActivity;
import com.obnerel.www.ui.activity.nearby.PushBookListActivity;
import com.obnerel.www.ui.activity.template.TemplateWebViewActivity;
import com.obnerel.www.ui.adapter.NearbyHouseBookAdapter;
import com.obnerel.www.ui.adapter.TagImageAdapter;
import com.obnerel.www.ui.dialog.BottomDialog;
import com.obnerel.www.ui.widget.NearbyHousebookListener;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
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

/**
 * Acts as the list adapter's NearbyHousebookListener, the swipe view's refresh and load-more
 * listener, and the host activity's hook for jumping back to the top of the list.
 */
public class NearbyFragment extends BaseFragment implements MainActivity.OnRecommendHousebook, NearbyHousebookListener, SwipeRefreshView.OnRefreshListener {
    private Logger logger = LoggerFactory.getLogger(NearbyFragment.class);
    /**
     * Holds only the last page handed to setHousebooks, because that method replaces the
     * reference. The adapter keeps the full accumulated list in its own housebooks field, which
     * every row lookup here reads.
     */
    private List<NearbyHousebook> housebooks = new ArrayList<>();
    /**
     * Book ids are appended on every load and nothing in this class clears them, so ids from
     * earlier refreshes stay in the list.
     */
    private List<String> loushuIds = new ArrayList<>();
    private SwipeRefreshView swipeRefreshView;
    private NearbyHouseBookAdapter adapter;
    private HashMap<String, TagImageAdapter> tagAdapters = new HashMap<>();
    /**
     * Paging info from the latest successful list response. It stays null until one arrives, and
     * onLoadMore reads that as "nothing more to load".
     */
    private PageData page;
    private EditText commentInput;
    /**
     * Delay in milliseconds used when finishing a refresh on an empty page and when hiding the
     * new-message banner after opening its screen.
     */
    private int delayMillis = 500;
    private View commentItemView;
    private ListView listView;
    private FrameLayout promptContainer;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Natural size of the popup content, measured once in initPopupWindow. It serves as the window
     * size and as the horizontal offset in togglePopup.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * Adapter index of the row being acted on. It is written by the item, child-click, long-click
     * and bind callbacks and read by the collect, like, comment and friend-detail paths.
     */
    private int position;
    private PercentLinearLayout inputLayout;
    private TextView collectText;
    private TextView zanText;
    /**
     * Comment icon inside the long-pressed row, used as the anchor for the action popup.
     */
    private View commentAnchor;
    /**
     * User id of the comment being answered, sent as reply_id. An empty string means a top-level
     * comment.
     */
    private String replyId = "";
    /**
     * Comment being replied to, or null for a top-level comment. addCommentLocal reads it to fill
     * in the reply user on the local copy.
     */
    private CommentData replyTarget;
    private View emptyView;
    private View newMessageView;
    private View newMessageLayout;
    private ImageView userPortrait;
    private TextView newMessageText;
    private BottomDialog bottomDialog;
    private TextView sendButton;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 808 is the request code passed to requestPermissions in initData, so only that prompt is
        // handled here and other codes go to the base class.
        switch (requestCode) {
            case 808: {
                // Only the first result is checked, which belongs to ACCESS_FINE_LOCATION because
                // it comes first in the requested array. Loading starts only when that permission
                // is granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRefresh();
                    UIHelper.toastMessage(getActivity(), "授权成功");
                } else {
                    UIHelper.toastMessage(getActivity(), "授权失败");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 切换收藏
     */
    private void collectHousebook(int position) {
        // The row comes from the shared position field, so callers must set it before calling, as
        // onItemChildLongClick does.
        final NearbyHousebook data = adapter.housebooks.get(position);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loushu_id", data.getLoushu_id());
        // An empty endpoint URL means the request is skipped altogether and the book's state is
        // left unchanged.
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_keep())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_keep(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg object) {
                    if (object != null) {
                        // is_keep is a "0"/"1" string that is flipped locally after any non-null
                        // reply. The popup label is updated only if the popup is still open,
                        // because the collect click dismisses it right after starting the request.
                        if (data.getIs_keep().equals("0")) {
                            data.setIs_keep("1");
                            if (popupWindow.isShowing())
                                collectText.setText("取消");
                        } else {
                            data.setIs_keep("0");
                            if (popupWindow.isShowing())
                                collectText.setText("收藏");
                        }
                        UIHelper.toastMessage(getActivity(), "收藏成功");
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * 收藏
     */
    private void collectSelected() {
        // The position argument is the row last chosen through onItemChildLongClick. After the
        // request starts, an analytics event is logged under the favourite action key.
        collectHousebook(position);
        MobclickAgent.onEvent(getActivity(), getResources().getString(R.string.umeng_nearbyactionfavorite));
    }

    /**
     * 点赞动画
     */
    private void playLikeAnimationAndDismiss() {
        // The like icon lives inside the popup layout, so the popup has to stay attached long
        // enough for the animation to play. The delayed dismiss below waits 500 ms for that.
        final View view = popupView.findViewById(R.id.iv_like_animation);
        view.setVisibility(View.VISIBLE);
        playLikeAnimation(view);
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 500);
    }

    /**
     * 点赞图标放大、缩小并淡出，结束后隐藏
     */
    private void playLikeAnimation(final View view) {
        // Both scale animations pivot on the view centre (0.5 relative to self). The set of three
        // gives a quick grow with overshoot, a shrink, and a late fade.
        ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(160);
        scaleUp.setInterpolator(new OvershootInterpolator(1.6f));
        ScaleAnimation scaleDown = new ScaleAnimation(1.2f, 0.65f, 1.2f, 0.65f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(160);
        // The start offsets stagger the parts. The shrink begins at 160 ms, when the grow has
        // ended, and the fade starts at 250 ms.
        scaleDown.setStartOffset(160);
        scaleDown.setInterpolator(new DecelerateInterpolator(1.6f));
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(90);
        fadeOut.setStartOffset(250);
        fadeOut.setInterpolator(new DecelerateInterpolator(1.6f));
        // Passing false lets each child keep its own interpolator rather than sharing the set's
        // interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setDuration(340);
        animationSet.addAnimation(scaleUp);
        animationSet.addAnimation(scaleDown);
        animationSet.addAnimation(fadeOut);
        view.setAnimation(animationSet);
        // Hides the icon after 320 ms so it does not stay visible once the animation has ended.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 320);
    }

    /**
     * 点赞
     */
    private void zanLoushu(String loushu_id) {
        // The book is looked up through the position field, not the id argument, so both must
        // refer to the same row.
        final NearbyHousebook housebook = adapter.housebooks.get(position);
        Map map = new HashMap<>();
        map.put("loushu_id", housebook.getLoushu_id());
        logger.d("请求参数:" + map.toString());
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_zan())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_zan(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg object) {
                    logger.d(object.getMsg());
                    if (object != null) {
                        // The label is flipped by its current text rather than by is_zan. For
                        // example, "点赞" becomes "取消", and is_zan is then switched by toggleZan.
                        if (popupWindow.isShowing()) {
                            if (zanText.getText().equals("点赞")) {
                                zanText.setText("取消");
                            } else {
                                zanText.setText("点赞");
                            }
                        }
                        toggleZan(housebook);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * 点赞
     */
    private void likeHousebook() {
        NearbyHousebook data = adapter.housebooks.get(position);
        // Order matters here: the animation starts inside the popup, then the like request is
        // sent, then the popup is dismissed. The delayed runnable from playLikeAnimationAndDismiss
        // calls dismiss again after 500 ms.
        playLikeAnimationAndDismiss();
        zanLoushu(data.getLoushu_id());
        MobclickAgent.onEvent(getActivity(), getResources().getString(R.string.umeng_nearbyactionlike));
        popupWindow.dismiss();
    }

    /**
     * 切换点赞
     */
    private void toggleZan(NearbyHousebook housebook) {
        // The like count arrives as a numeric string and is parsed, changed by one and written
        // back. For example, zan "3" with is_zan "0" becomes is_zan "1" and zan "4", with the
        // current user added to the liker list.
        User user = AppContext.getAppContext().getLoginUser();
        String isLike = housebook.getIs_zan();
        List<ZanData> likeUsers = housebook.getZanDataList();
        int zan = Integer.parseInt(housebook.getZan());
        ZanData zanData = new ZanData();
        // A missing liker list is created and attached so the add below has somewhere to go.
        if (likeUsers == null) {
            likeUsers = new ArrayList<ZanData>();
            housebook.setZanDataList(likeUsers);
        }
        if (isLike.equals("0")) {
            housebook.setIs_zan("1");
            zan += 1;
            zanData.setUser(user);
            likeUsers.add(zanData);
            housebook.setZanDataList(likeUsers);
        } else {
            housebook.setIs_zan("0");
            zan -= 1;
            // Unliking removes every entry whose user equals the logged-in user, using the
            // iterator so removal during the loop is allowed.
            for (Iterator<ZanData> iterator = likeUsers.iterator(); iterator.hasNext(); ) {
                ZanData tmp = iterator.next();
                if (tmp.getUser().equals(user)) {
                    iterator.remove();
                }
            }
        }
        housebook.setZan(zan + "");
        // A single notify redraws the count and the liker names for all rows.
        adapter.notifyDataSetChanged();
    }

    private void showInputBox() {
        inputLayout.setVisibility(View.VISIBLE);
        // Focus is enabled here so the soft keyboard can attach to the input as soon as it is made
        // visible.
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        AndroidUtils.showSoftKeyBoardForView(getActivity(), commentInput);
    }

    private void openCommentInput() {
        showInputBox();
    }

    private void sendComment() {
        // Sends with whatever replyId is current: empty after the popup's comment action, or the
        // target user's id after onItemChildClick.
        if (StringUtils.isNotEmpty(commentInput.getText().toString())) {
            submitComment(replyId, commentInput.getText().toString(), position);
        } else {
            UIHelper.toastMessage(getActivity(), "评论内容为空");
        }
    }

    /**
     * 新消息
     */
    private void openNewMessage() {
        // After delayMillis (500 ms) the banner is hidden and the empty view is rechecked, since
        // the header has lost its visible content.
        Intent i = new Intent(getActivity(), NearbyNewMessageActivity.class);
        startActivity(i);
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newMessageLayout.setVisibility(View.GONE);
                updateEmptyView();
            }
        }, delayMillis);
    }

    private void initPopupWindow() {
        // The popup content is inflated without a parent, so no layout params are applied from a
        // container.
        popupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_comment, null);
        collectText = (TextView) popupView.findViewById(R.id.tv_collec);
        zanText = (TextView) popupView.findViewById(R.id.tv_zan);
        popupView.findViewById(R.id.ll_popwindow_applaud).setOnClickListener(singleClickListener);
        popupView.findViewById(R.id.ll_popwindow_comment).setOnClickListener(singleClickListener);
        popupView.findViewById(R.id.ll_popwindow_collect).setOnClickListener(singleClickListener);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size, which is then used as the fixed window size.
        popupView.measure(0, 0);
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        // Outside touches dismiss the popup. A non-null background drawable is set so that this
        // dismissal also works on older platform versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initHeaderView() {
        // The banner starts hidden and is shown only by loadNewMessage when there are unread
        // messages.
        newMessageView = View.inflate(getActivity(), R.layout.item_new_message, null);
        newMessageLayout = newMessageView.findViewById(R.id.ll_new_message);
        userPortrait = (ImageView) newMessageView.findViewById(R.id.iv_user_portrait);
        newMessageText = (TextView) newMessageView.findViewById(R.id.tv_new_message);
        newMessageLayout.setVisibility(View.GONE);
        // The header is added before setAdapter is called in initView. Older ListView versions
        // reject addHeaderView once an adapter has been set.
        listView.addHeaderView(newMessageView);
    }

    /**
     * 弹出PopupWindow
     */
    private void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Labels follow the row's current flags: "0" shows the add action ("收藏" / "点赞"), and
            // any other value shows "取消".
            if (StringUtils.equals(adapter.housebooks.get(position).getIs_keep(), "0")) {
                collectText.setText("收藏");
            } else {
                collectText.setText("取消");
            }
            if (StringUtils.equals(adapter.housebooks.get(position).getIs_zan(), "0")) {
                zanText.setText("点赞");
            } else {
                zanText.setText("取消");
            }

            // The x offset of minus the popup width, minus 6 more, places the window just left of
            // the anchor. The y offset of minus the anchor height moves it up from below the
            // anchor to the anchor's top. For example, width 300 and anchor height 40 give offsets
            // -306 and -40.
            popupWindow.showAsDropDown(commentAnchor, -popupWidth - 6, -commentAnchor.getHeight());
            //弹出窗口后更新
            popupWindow.update();
        }
    }

    /**
     * 恢复默认值
     */
    private void resetCommentInput() {
        // Clears the reply state so the next send is a top-level comment, then empties and hides
        // the input bar.
        replyTarget = null;
        replyId = "";
        AndroidUtils.hideSoftKeyBoard(getActivity().getWindow());
        commentInput.setText("");
        commentInput.setHint("评论");
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * 本地添加评论
     */
    private void addCommentLocal(String contents, int position, String key_id) {
        NearbyHousebook nearbyHousebook = adapter.housebooks.get(position);
        // When the book has no comment list yet, a new one is created and set back on the book
        // below. Without that step the added comment would be lost.
        List<CommentData> commentItems = adapter.housebooks.get(position).getCommentDataList();
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        CommentData commentItem = new CommentData();
        User user = AppContext.getAppContext().getLoginUser();
        commentItem.set_user(user);
        commentItem.setUser_id(user.getUserId());
        commentItem.setLoushu_id(nearbyHousebook.getLoushu_id());
        commentItem.setContent(contents);
        // key_id is the server id from the submit response. deleteComment later sends it to delete
        // this comment.
        commentItem.setKey_id(key_id);
        // For a reply, reply_id holds the answered user's id parsed as an int, so that id must be
        // numeric. A top-level comment uses 0.
        if (replyTarget != null) {
            User replyTo = replyTarget.get_user();
            commentItem.set_user_reply(replyTo);
            commentItem.setReply_id(Integer.parseInt(replyTo.getUserId()));
        } else {
            commentItem.setReply_id(0);
        }
        commentItems.add(commentItem);
        nearbyHousebook.setCommentDataList(commentItems);
        adapter.notifyDataSetChanged();
        resetCommentInput();
    }

    /**
     * 提交评论
     */
    private void submitComment(String reply_id, final String contents, final int position) {
        // The loading indicator is hidden once the request completes, whether it succeeds or
        // fails.
        UIHelper.showMaterLoading(getActivity(), "正在提交评论");
        // The position parameter is captured for the callback, so the local comment goes to the
        // row chosen at send time.
        final NearbyHousebook housebook = adapter.housebooks.get(position);
        Map map = new HashMap<>();
        // The reply_id value is passed as given, so it is an empty string for a top-level comment.
        map.put("reply_id", reply_id);
        map.put("content", "" + contents);
        map.put("loushu_id", "" + housebook.getLoushu_id());
        logger.d("提交的评论内容:" + contents);
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_comment())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_comment(),
                    new OkHttpUtils.ResultCallback<BaseMsg>() {
                        @Override
                        public void onSuccess(BaseMsg result) {
                            UIHelper.hideMaterLoading();
                            logger.e("评论成功:" + result);
                            if (result != null) {
                                // The comment is added locally only when the status is "1" and a
                                // key_id came back. Otherwise the input is left as typed and no
                                // entry appears.
                                if (result.getStatus().equals("1")) {
                                    if (StringUtils.isNotEmpty(result.getKey_id())) {
                                        addCommentLocal(contents, position, result.getKey_id());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            UIHelper.hideMaterLoading();
                            logger.e("评论失败" + e.toString());
                        }
                    }, map);
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int groupPosition, final int childPosition) {
        HashMap<String, String> map = new HashMap<>();
        // Both indexes are resolved when the delete starts. The callback removes by object rather
        // than by index, so the right entry goes even if the list has shifted meanwhile.
        final List<CommentData> comments = adapter.housebooks.get(groupPosition).getCommentDataList();
        final CommentData commentItem = comments.get(childPosition);
        if (commentItem != null) {
            map.put("key_id", commentItem.getKey_id() + "");
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_comment_delete(), map, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onSuccess(BaseMsg result) {
                    // The list is changed only on status "1". A failed request leaves the comment
                    // in place.
                    if (result.getStatus().equals("1")) {
                        comments.remove(commentItem);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    /**
     * 设置推荐楼书数据
     */
    private void setHousebooks(List<NearbyHousebook> loaded) {
        // The field is replaced, not appended to. The caller adds this page to the adapter right
        // after.
        housebooks = loaded;
        for (int i = 0; i < housebooks.size(); i++) {
            String loushuId = housebooks.get(i).getLoushu_id();
            loushuIds.add(loushuId);
        }
        // For an empty page the refresh indicator is also completed after delayMillis, on top of
        // the immediate call below.
        if (CollectionUtils.isEmpty(loaded)) {
            Tasks.handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshView.onRefreshComplete();
                }
            }, delayMillis);
        }
        swipeRefreshView.onRefreshComplete();
    }


    @Override
    public void onRecommendHousebook() {
        // The scroll is posted so it runs after pending layout, and it is skipped when the list is
        // empty.
        if (CollectionUtils.isNotEmpty(adapter.housebooks)) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
    }

    /**
     * 启动刷新
     */
    private void startRefresh() {
        // Posting defers the work until the swipe view is attached and laid out, so the refreshing
        // indicator can show. onRefresh then runs the actual reload.
        swipeRefreshView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_nearby;
    }

    @Override
    protected void initData() {
        // Runtime permission checks exist only on API 23 and above. Below that, location
        // permissions are granted at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            // Loading starts directly only when both fine and coarse location are granted.
            // Otherwise the request result arrives in onRequestPermissionsResult with code 808.
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                startRefresh();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 808);
            }
        } else {
            startRefresh();
        }
    }

    /**
     * 加载
     */
    private void loadPage(int page) {
        // When no user is logged in, no request is sent, so the refresh indicator started by
        // onRefresh is not completed here.
        if (AppContext.getAppContext().isLoggedIn()) {
            loadHousebooks(page, null);
        }
    }

    /**
     * 初始化附近的所有楼书
     */
    private void loadHousebooks(int page, String loushu_id) {
        // getLocation() is dereferenced without a check, which relies on onRefresh having
        // confirmed a location exists before loading.
        double lon = AppContext.getAppContext().getLocation().lng;
        double lat = AppContext.getAppContext().getLocation().lat;
        Map map = new HashMap<>();
        map.put("latitude", "" + lat);
        map.put("longitude", "" + lon);
        // The "1" flags ask the server to include like and comment data with each book. The page
        // number is zero-based, starting at 0 from onRefresh.
        map.put("zan", "1");
        map.put("comment", "1");
        map.put("page", "" + page);
        if (StringUtils.isNotEmpty(loushu_id)) {
            map.put("loushu_id", loushu_id);
        }
        logger.d("请求参数:" + map.toString());
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_list())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_list(), map,
                    new OkHttpUtils.ResultCallback<NearbyHousebookDTO>() {
                        @Override
                        public void onSuccess(NearbyHousebookDTO response) {
                            if (response != null) {
                                if (CollectionUtils.isNotEmpty(response.getList())) {
                                    logger.d("成功获取附近楼书：Status:" + response.toString());
                                    for (NearbyHousebook housebook : response.getList()) {
                                        try {
                                            // pushTime is normalised to "yyyy-MM-dd HH:mm:ss",
                                            // parsed, and replaced with a friendly day string. If
                                            // parsing fails, that book keeps its original value
                                            // and the loop goes on to the next book.
                                            String time = DateUtil.toDateTimeString(housebook.getPushTime());
                                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                                            FriendlyDate friendlyDate = new FriendlyDate(date);
                                            housebook.setPushTime(friendlyDate.toDayDate(true));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    setHousebooks(response.getList());
                                    adapter.addHousebooks(housebooks);
                                    // The page info is stored only when the response had books.
                                    // After an empty page, onLoadMore works from the previous page
                                    // info.
                                    NearbyFragment.this.page = response.getPage();
                                }
                                // The adapter receives only a non-empty list given to
                                // setHousebooks, and the empty view is then refreshed.
                                updateEmptyView();
                            }
                            // The refresh indicator is completed for every success, including a
                            // null response.
                            swipeRefreshView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            logger.e("获取附近楼书失败：" + e.toString());
                            updateEmptyView();
                            swipeRefreshView.onRefreshComplete();
                        }
                    });
        }
    }

    @Subscribe
    public void onRefreshHead(BaseEvent event) {
        // Otto delivers BaseEvent posts here. Only the "initCommentNew" text triggers a recount of
        // new messages.
        if (StringUtils.isNotEmpty(event.getText())) {
            if (event.getText().equals("initCommentNew")) {
                loadNewMessage();
            }
        }
    }

    /**
     * 新消息
     */
    private void loadNewMessage() {
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getLoushu_comment_new())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getLoushu_comment_new(), new OkHttpUtils.ResultCallback<NearNewMessage>() {
                @Override
                public void onSuccess(NearNewMessage result) {
                    logger.e("附近--查询新消息:" + result);
                    if (result != null) {
                        // The banner is shown only when the status is "1", a user is present and
                        // the count is above zero. For example, a count of 3 shows "3条新消息" with
                        // that user's portrait. Every other reply hides it, and a failed request
                        // leaves it as it was.
                        if (result.getStatus().equals("1")) {
                            if (result.getUser() != null) {
                                if (result.getCount() > 0) {
                                    newMessageLayout.setVisibility(View.VISIBLE);
                                    PhotoLoader.loadUrl(getActivity(), result.getUser().getHeadImgUrl(), userPortrait);
                                    newMessageText.setText(result.getCount() + "条新消息");
                                } else {
                                    newMessageLayout.setVisibility(View.GONE);
                                }
                            } else {
                                newMessageLayout.setVisibility(View.GONE);
                            }
                        } else {
                            newMessageLayout.setVisibility(View.GONE);
                        }
                    } else {
                        newMessageLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        getView().findViewById(R.id.tv_back_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getView().findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes through the host activity, so the result with request code 9 is
                // delivered to the activity's onActivityResult and not to this fragment.
                getActivity().startActivityForResult(new Intent(getAppContext(), PushBookListActivity.class), 9);
            }
        });

        // These clicks go through the shared single-click listener, which picks the action by view
        // id.
        newMessageLayout.setOnClickListener(singleClickListener);
        /** 发送评论 */
        sendButton.setOnClickListener(singleClickListener);
        /** 刷新 */
        swipeRefreshView.setOnRefreshListener(this);
        /** 弹输入法 */
        commentInput.setOnClickListener(singleClickListener);
        /** 滑动listView收起输入法 */
        listView.setOnTouchListener(new View.OnTouchListener() {
            // downY is the y position at touch down. dy is the vertical distance moved since then.
            float downY, dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A vertical move of more than 80 pixels in either direction since touch
                        // down closes the comment input if it is showing. For example, down at y
                        // 500 and a move to y 410 gives dy 90.
                        dy = downY - event.getY();
                        if (dy > 80 || dy < -80) {
                            if (commentInput.isShown()) {
                                resetCommentInput();
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling still works
                // normally.
                return false;
            }
        });
    }

    /**
     * Field initialisers run when the fragment is constructed, so this listener already exists
     * when initListener and initPopupWindow use it.
     */
    private OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_send: //发送评论
                    sendComment();
                    break;
                case R.id.ll_new_message:
                    openNewMessage();
                    break;
                case R.id.ll_popwindow_collect://收藏
                    collectSelected();
                    // The popup is dismissed right after the collect request starts, so the label
                    // update in collectHousebook usually finds it closed.
                    popupWindow.dismiss();
                    break;
                case R.id.ll_popwindow_applaud://点赞
                    likeHousebook();
                    break;
                case R.id.ll_popwindow_comment://评论
                    // Clears any earlier reply target so the popup's comment action always starts
                    // a top-level comment on the current row.
                    replyTarget = null;
                    replyId = "";
                    openCommentInput();
                    MobclickAgent.onEvent(getActivity(), getResources().getString(R.string.umeng_nearbyactioncomment));
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        listView = (ListView) getView().findViewById(R.id.lv_nearby);
        promptContainer = (FrameLayout) getView().findViewById(R.id.fl_prompt);
        swipeRefreshView = (SwipeRefreshView) getView().findViewById(R.id.swipe_container);
        commentInput = (EditText) getView().findViewById(R.id.et_input_comment);
        inputLayout = (PercentLinearLayout) getView().findViewById(R.id.ll_input_comment);
        emptyView = getView().findViewById(R.id.empty_view);
        sendButton = (TextView) getView().findViewById(R.id.tv_send);
        /**初始化数据**/
        if (adapter == null) {
            adapter = new NearbyHouseBookAdapter(getActivity(), this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The header has to be added before setAdapter, and the popup needs the activity's
        // inflater, which is available at this point.
        initHeaderView();
        listView.setAdapter(adapter);
        initPopupWindow();
    }

    private void updateEmptyView() {
        // Visibility changes only when the state actually changes. The prompt overlay is shown on
        // the step from empty to non-empty.
        if (adapter.housebooks.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
                UIHelper.showPrompt("prompt_one_key4", promptContainer, R.drawable.prompt_04);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        swipeRefreshView.setRefreshing(true);
        // With no network, the indicator is stopped and nothing is cleared, so the current rows
        // stay visible.
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(getActivity(), "请检查网络");
            swipeRefreshView.onRefreshComplete();
        } else {
            logger.d("附近楼书------->刷新！！！");
            // A missing location stops the refresh before any list data is cleared.
            if (AppContext.getAppContext().getLocation() == null) {
                UIHelper.toastMessageMiddle(getAppContext(), "无法获取定位信息");
                swipeRefreshView.onRefreshComplete();
                updateEmptyView();
            } else {
                // A refresh first asks for the new-message count, then clears all rows and tag
                // adapters and reloads from page 0.
                loadNewMessage();
                if (adapter != null) {
                    adapter.housebooks.clear();
                    adapter.tagAdapters.clear();
                    adapter.notifyDataSetChanged();
                    loadPage(0);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only when the server's next page is beyond the current one.
        // For example, page 2 with next 3 loads page 3, while page 3 with next 3 turns load-more
        // off and shows the loading-over message.
        if (page != null && page.getNext() > page.getPage()) {
            loadPage(page.getPage() + 1);
        } else {
            swipeRefreshView.setLoadMore(false);
            UIHelper.toastMessage(getActivity(), R.string.loading_over);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Storing the position first keeps the shared field in step with the row the user opened.
        this.position = position;
        NearbyHousebook loushu = adapter.housebooks.get(position);
        URLBuilder urlBuilder = new URLBuilder("https://www.housebook.example/?gop=app&key=APP_KEY&app=loushu&act=view");
        urlBuilder.append("loushu_id", loushu.getLoushu_id());
        // The detail page receives the book id and the user's user_id_pwd as query parameters.
        // TemplateWebViewActivity gets the built URL as "h5url", plus a "browse" flag.
        urlBuilder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
        Intent intent = new Intent(getActivity(), TemplateWebViewActivity.class);
        intent.putExtra("h5url", urlBuilder.build());
        intent.putExtra("browse", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * 回复对方
     */
    @Override
    public void onItemChildClick(int groupPosition, final int childPosition, View itemView) {
        CommentData comment = adapter.housebooks.get(groupPosition).getCommentDataList().get(childPosition);
        // Tapping your own comment offers to delete it. Tapping anyone else's comment starts a
        // reply to its author.
        if (StringUtils.equals(comment.getUser_id(), AppContext.getAppContext().getLoginUser().getUserId())) {
            /**删除**/
            if (bottomDialog == null) {
                bottomDialog = new BottomDialog(getActivity());
            }
            // The dialog is created lazily and reused. Its texts and click handler are set again
            // after show on every use, so the delete action always targets the latest comment
            // tapped.
            bottomDialog.show();
            bottomDialog.oneButton.setText("删除评论？");
            bottomDialog.oneButton.setFocusableInTouchMode(false);
            bottomDialog.oneButton.setFocusable(false);
            bottomDialog.twoButton.setText("删除");
            bottomDialog.twoButton.setTextColor(Color.RED);
            bottomDialog.twoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    deleteComment(groupPosition, childPosition);
                }
            });
        } else {
            // Resetting first discards any earlier reply target and draft before the new target is
            // set.
            resetCommentInput();
            this.commentItemView = itemView;
            this.position = groupPosition;
            replyTarget = adapter.housebooks.get(position).getCommentDataList().get(childPosition);
            // replyId becomes the author's user id, which submitComment sends as reply_id. The
            // hint shows the author's nickname.
            replyId = replyTarget.getUser_id();
            commentInput.setHint("回复" + replyTarget.get_user().getNikeName() + ":");
            openCommentInput();
        }
    }

    /**
     * 弹出popu
     */
    @Override
    public void onItemChildLongClick(int groupPosition, View itemView, int childPosition) {
        // Records the row and its comment icon before togglePopup, which reads both to set the
        // labels and to place the window.
        this.position = groupPosition;
        this.commentItemView = itemView;
        commentAnchor = itemView.findViewById(R.id.iv_comment);
        togglePopup();
    }

    /**
     * 好友详情
     */
    @Override
    public void onBindHolder(int position, NearbyHouseBookAdapter.HousebookHolder holder) {
        // Sets the shared position before openFriendDetail, which reads it to find the book owner.
        this.position = position;
        openFriendDetail(holder);
    }

    /**
     * 打开好友详情
     */
    private void openFriendDetail(NearbyHouseBookAdapter.HousebookHolder holder) {
        NearbyHousebook data = adapter.housebooks.get(position);
        Intent intent = new Intent(getActivity(), FriendsDetailActivity.class);
        // Opens the book owner's profile by user id, with the extra "param_to_activity" set to the
        // add-friend label.
        intent.putExtra("userId", data.getUser_id());
        intent.putExtra("param_to_activity", "添加好友");
        startActivity(intent);
    }

}
