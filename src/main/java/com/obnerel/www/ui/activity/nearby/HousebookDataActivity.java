/*
 * Shows one nearby housebook, fetched by the id in the launching intent, in a list with comments,
 * likes and a collect toggle. The activity keeps a single `housebook` that the adapter renders,
 * and every action edits that object locally and then calls `notifyDataSetChanged`. A long press
 * on an item opens a popup for liking, commenting or collecting. Tapping a comment starts a reply.
 * When the keyboard opens, a polling runnable waits for the window height to settle and then
 * scrolls the tapped comment above the input bar. Keyboard open and close are inferred from
 * changes in the list's height.
 */
package com.obnerel.www.ui.activity.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dto.NearbyHousebookDataDTO;
import com.obnerel.www.entity.CommentData;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.housebook.H5BookViewerActivity;
import com.obnerel.www.ui.adapter.NearbyHouseBookAdapter;
import com.obnerel.www.ui.widget.NearbyHousebookListener;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近- 楼书数据详情
 *
 */
public class HousebookDataActivity extends BaseActivity implements View.OnFocusChangeListener, NearbyHousebookListener {
    /**
     * The fields below the views hold the reply state and the keyboard state. Both the listeners
     * and the scroll runnable read and write them.
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    ListView listView;
    View commentInputLayout;
    EditText commentInput;
    private NearbyHouseBookAdapter adapter;
    private String houseId;

    // 文本 UI
    private TextView sendText;
    private TextView collectText;

    /**
     * This list is handed by reference to the adapter in `initView`, so adding to it here is what
     * the list displays.
     */
    private List<NearbyHousebook> housebooks = new ArrayList<>();

    // 弹出框UI
    private View popupView;
    /**
     * Built once in `showPopup`; `togglePopup`, `applaud` and the click listener all assume it is
     * non-null.
     */
    PopupWindow popupWindow;
    private int popupHeight;
    private int popupWidth;
    private View commentIcon;
    /**
     * Zero means no height has been captured yet. The first layout pass stores the list's full
     * height, and later passes compare against it.
     */
    int layoutHeight = 0;
    /**
     * Set when the input gains focus. While true, `scrollRunnable` keeps re-posting itself.
     */
    boolean inputFocused = false;
    /**
     * Comment view the user tapped to reply to. When it is null, no scrolling happens after the
     * keyboard opens.
     */
    View anchorView;
    /**
     * Screen Y of the tapped comment's top, captured before the keyboard shrinks the window.
     */
    int anchorY = 0;
    /**
     * Comment being replied to. When it is null, sending posts a plain comment instead of a reply.
     */
    CommentData replyTarget;
    /**
     * The displayed housebook, set once the load succeeds. Every action method dereferences it, so
     * each assumes loading has finished.
     */
    NearbyHousebook housebook;

    /**
     * 点击事件监听
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // The send button and the three popup rows share this single dispatcher. Each popup
            // action dismisses the popup after running.
            switch (view.getId()) {
                case R.id.tv_send:
                    sendComment();
                    break;
                case R.id.ll_popwindow_applaud:
                    // 点赞
                    applaud();
                    popupWindow.dismiss();
                    break;
                case R.id.ll_popwindow_comment:
                    // 评论
                    anchorView = null;
                    showCommentInput();
                    popupWindow.dismiss();
                    break;
                case R.id.ll_popwindow_collect:
                    //  收藏
                    toggleCollect();
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * 响应用户触摸滑动事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any drag on the list hides the keyboard and discards the draft and reply target.
            // Returning false leaves the list's own scrolling intact.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                resetCommentInput();
            }
            return false;
        }
    };

    /**
     * 列表View layout监听，用于处理键盘打开和关闭
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Height is read on every global layout. A smaller height than the baseline means the
            // keyboard took space; an equal height means it went away.
            if (layoutHeight == 0) {
                layoutHeight = listView.getHeight();
            } else if (layoutHeight > listView.getHeight()) {
                // 键盘打开
                if (commentInput.isFocused()) {
                    // Reuses the focus handler so the delayed scroll also runs when the keyboard
                    // opens while the input already had focus.
                    onFocusChange(commentInput, true);
                }
            } else if (layoutHeight == listView.getHeight()) {
                // 键盘关闭
                if (StringUtils.isEmpty(commentInput.getText().toString())
                        && !StringUtils.equals("回复", commentInput.getHint().toString())) {
                    // Only an empty draft with a reply hint is reset. Typed text keeps its reply
                    // target when the keyboard hides.
                    commentInput.setHint("回复");
                    replyTarget = null;
                    anchorView = null;
                }
            }
        }
    };


    /**
     * 添加楼书到列表
     */
    private void addHousebook(NearbyHousebook housebook) {
        // Only one housebook is ever loaded here. It goes both into the adapter's list and into
        // the `housebook` field, and the input bar is shown only once there is data to comment on.
        this.housebooks.add(housebook);
        this.housebook = housebook;
        adapter.notifyDataSetChanged();
        commentInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载指定的楼书数据
     */
    private void loadHousebook(String houseId) {
        // Runs asynchronously. A response is accepted only when the DTO's status equals "success";
        // failures are dropped silently.
        UserModule accountModule = ServiceGenerator.createService(UserModule.class);
        accountModule.getNearbyHousebookData(houseId).enqueue(new CallbackHandler<NearbyHousebookDataDTO>() {
            @Override
            public void onSuccess(NearbyHousebookDataDTO dto) {
                if (dto != null && StringUtils.equals("success", dto.getStatus())) {
                    addHousebook(dto.getData());
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator opened in `initData`, whether the request succeeded
                // or failed.
                UIHelper.hideMaterLoading();
            }
        });
    }

    /**
     * 提交评论信息
     */
    private void submitComment(final String content, final CommentData replyTarget) {
        // The `replyTarget` parameter shadows the field. The value captured at send time is the
        // one used both for the request and for `appendComment`.
        UIHelper.showLoading(this, "正在提交评论");
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        (replyTarget != null
                ? userModule.replyComment(housebook.getLoushu_id(), "app", content, replyTarget.getUser_id())
                : userModule.addComment(housebook.getLoushu_id(), "app", content))
                .enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onSuccess(RawData data) {
                // The comment is added locally only after the server answers with a body, so a
                // failed submit leaves the list unchanged.
                if (data != null) {
                    appendComment(content, replyTarget);
                }
            }

            @Override
            public void onFailure(String message) {
                UIHelper.toastMessage(getAppContext(), "网络错误，请重新提交");
            }

            @Override
            public void onFinish() {
                UIHelper.hideLoading();
            }
        });
    }

    private void showPopup() {
        // Inflated once, so `collectText` and the like-animation view found in it stay valid for
        // the life of the activity.
        popupView = getLayoutInflater().inflate(R.layout.popwindow_comment, null);
        collectText = (TextView) popupView.findViewById(R.id.tv_collec);

        popupView.findViewById(R.id.ll_popwindow_applaud).setOnClickListener(clickListener);
        popupView.findViewById(R.id.ll_popwindow_comment).setOnClickListener(clickListener);
        popupView.findViewById(R.id.ll_popwindow_collect).setOnClickListener(clickListener);

        // 测量View大小
        popupView.measure(0, 0);
        // The view was measured with unspecified size, so these are its natural dimensions, and
        // the window is sized exactly to fit them.
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is set together with outside touchability so that touches outside
        // the popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 点赞动画
     */
    private void playLikeAnimation(final View view) {
        // The first scale grows the view 1x to 1.5x around its centre over 160 ms. The second
        // starts at 160 ms and shrinks it. The fade starts at 250 ms.
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(160);
        scaleAnim.setInterpolator(new OvershootInterpolator(1.6f));

        ScaleAnimation scaleAnim2 = new ScaleAnimation(1.2f, .65f, 1.2f, .65f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(160);
        scaleAnim2.setStartOffset(160);
        scaleAnim2.setInterpolator(new DecelerateInterpolator(1.6f));

        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(90);
        alphaAnim.setStartOffset(250);
        alphaAnim.setInterpolator(new DecelerateInterpolator(1.6f));

        AnimationSet set = new AnimationSet(false);
        set.setDuration(340);
        set.addAnimation(scaleAnim);
        set.addAnimation(scaleAnim2);
        set.addAnimation(alphaAnim);
        view.setAnimation(set);
        // Hides the view at 320 ms, so the icon disappears once the sequence ends instead of
        // snapping back to full size.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 320);
    }

    private void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // An `is_keep` of "0" means not yet collected, so the row offers "收藏"; any other value
            // offers "取消".
            if (StringUtils.equals(housebook.getIs_keep(), "0")) {
                collectText.setText("收藏");
            } else {
                collectText.setText("取消");
            }
            // A negative x places the popup to the left of the comment icon with a 6-pixel gap.
            // For example, a 300-pixel-wide popup shifts by -306. The negative y lifts it by the
            // icon's height so it lines up with the icon instead of dropping below it.
            popupWindow.showAsDropDown(commentIcon, -popupWidth - 6, -commentIcon.getHeight());
            popupWindow.update();
        }
    }

    /**
     * 楼书点赞
     */
    private void likeHousebook(String houseId) {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        // Fire-and-forget: the local like count is already updated before this request, and its
        // result is ignored.
        userModule.likeHousebook(houseId, "app").enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onSuccess(RawData data) {

            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds the new comment from the logged-in user and appends it to the current housebook's
     * comments. It assumes AppContext holds a user, and when replying, that replyTarget carries
     * its author.
     */
    final void appendComment(final String content, final CommentData replyTarget) {
        // 本地添加评论
        CommentData comments = new CommentData();
        // Fails with an exception if no user is logged in, or, when replying, if the target's user
        // id is not an integer.
        User user = AppContext.getInstance().getLoginUser();
        comments.setUser_id(user.getUserId());
        comments.setLoushu_id(housebook.getLoushu_id());
        if (replyTarget != null) {
            comments.set_user_reply(replyTarget.get_user());
            comments.setReply_id(Integer.parseInt(replyTarget.getUser_id()));
        } else {
            // 0 marks a comment that replies to nobody.
            comments.setReply_id(0);
        }
        comments.set_user(user);
        comments.setContent(content);
        // 添加一个评论项
        housebook.getCommentDataList().add(comments);
        adapter.notifyDataSetChanged();

        // Clears the draft, the reply target and the keyboard after a successful post.
        resetCommentInput();
    }

    final void applaud() {
        // Likes only once. If `is_zan` is already something other than "0", tapping like just
        // closes the popup and sends nothing.
        if (StringUtils.equals(housebook.getIs_zan(), "0")) {
            User user = AppContext.getInstance().getLoginUser();
            showLikeAnimation();
            likeHousebook(housebook.getLoushu_id());
            // The user is inserted at index 0 so the newest like is listed first, and the count
            // the list shows goes up with it.
            ZanData like = new ZanData();
            like.setUser(user);
            like.setUserId(user.getUserId());
            housebook.getZanDataList().add(0, like);
            // The count is stored as a string. For example, "4" becomes "5". A non-numeric value
            // throws a `NumberFormatException`.
            housebook.setZan(String.valueOf(Integer.parseInt(housebook.getZan()) + 1));
            // 设置标记， 1为已点赞
            housebook.setIs_zan("1");
            adapter.notifyDataSetChanged();
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 点赞动画
     */
    private void showLikeAnimation() {
        View view = popupView.findViewById(R.id.iv_like_animation);
        view.setVisibility(View.VISIBLE);
        playLikeAnimation(view);
        // Dismissal is delayed 500 ms so the popup stays up past the 320 ms like animation.
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 500);
    }

    final void toggleCollect() {
        // Chooses the request from the current flag. The flag flips only when the server replies,
        // so a second tap before that repeats the same request.
        if (StringUtils.equals(housebook.getIs_keep(), "0")) {
            collectHousebook();
        } else {
            uncollectHousebook();
        }
    }

    final void showCommentInput() {
        showKeyboard();
    }

    /**
     * 收藏楼书
     */
    private void collectHousebook() {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.collectHousebook(housebook.getLoushu_id()).enqueue(new CallbackHandler<RawData>() {

            @Override
            public void onSuccess(RawData data) {
                // On success, the flag update also changes what `togglePopup` labels the row the
                // next time it opens.
                if (data != null) {
                    // 标识为已收藏
                    housebook.setIs_keep("1");
                }
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void uncollectHousebook() {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        userModule.cancelCollectHousebook(housebook.getLoushu_id()).enqueue(new CallbackHandler<RawData>() {
            @Override
            public void onSuccess(RawData data) {
                // 标识未收藏
                if (data != null) {
                    housebook.setIs_keep("0");
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    final void sendComment() {
        // Empty text is ignored. Whitespace-only text is passed on to `submitComment`.
        if (StringUtils.isNotEmpty(commentInput.getText().toString())) {
            submitComment(commentInput.getText().toString(), replyTarget);
        }
    }

    private void showKeyboard() {
        // Focus rights are granted before the keyboard is requested so the input can take focus
        // even if it was non-focusable in the layout.
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        AndroidUtils.showSoftKeyBoardForView(this, commentInput);
    }

    final void resetCommentInput() {
        // After this call, the global layout listener resets the hint to "回复" once the keyboard
        // closes and the input is empty.
        replyTarget = null;
        AndroidUtils.hideSoftKeyBoard(getWindow());
        commentInput.setText("");
    }

    /**
     * 打开楼书阅读
     */
    private void openHousebookViewer() {
        Intent intent = new Intent(this, H5BookViewerActivity.class);
        // The viewer gets both the id and the whole housebook object, so the object must be
        // serializable or parcelable through the intent.
        intent.putExtra("params_housebook_id", housebook.getLoushu_id());
        intent.putExtra("params_housebook", housebook);
        startActivity(intent);
    }

    private void openBrokerProfile() {
        Intent intent = new Intent(this, NearbyBrokerActivity.class);
        intent.putExtra("nearby_user_photo", housebook.getHeadimgurl());
        intent.putExtra("nearby_user_name", housebook.getNickname());
        intent.putExtra("nearby_user_id", housebook.getUser_id());
        startActivity(intent);
    }

    @Override
    public void onBindHolder(int position, NearbyHouseBookAdapter.HousebookHolder holder) {
        // Invoked through `NearbyHousebookListener`, and opens the broker profile whatever
        // position is passed.
        openBrokerProfile();
    }

    @Override
    public void onItemChildClick(int position, int commentIndex, View anchorView) {
        this.anchorView = anchorView;
        // `commentIndex` indexes directly into the housebook's comment list and is not
        // range-checked here.
        replyTarget = housebook.getCommentDataList().get(commentIndex);
        commentInput.setHint("回复" + replyTarget.get_user().getNikeName() + ":");
        int pos[] = new int[2];
        // The Y position is recorded now, before the keyboard moves things, for `scrollRunnable`
        // to compute the scroll distance.
        anchorView.getLocationOnScreen(pos);
        this.anchorY = pos[1];
        showKeyboard();
    }

    @Override
    public void onItemChildLongClick(int position, View anchorView, int bottom) {
        this.anchorView = anchorView;
        // The long-pressed item's comment icon becomes the popup anchor. Any pending reply is
        // cleared first.
        commentIcon = anchorView.findViewById(R.id.iv_comment);
        resetCommentInput();
        togglePopup();
    }

    @Override
    public void onItemClick(int position) {
        openHousebookViewer();
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_housebook_data);
    }

    @Override
    protected void initData() {
        // A missing extra yields a null id, which is still sent to the server request.
        houseId = getIntent().getStringExtra("param_message_house_id");
        UIHelper.showMaterLoading(this, "正在获取楼书数据");
        loadHousebook(houseId);
    }

    @Override
    protected void initListener() {
        // Uses views assigned in `initView`, so it must run after that method.
        sendText.setOnClickListener(clickListener);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        commentInput.setOnFocusChangeListener(this);
        listView.setOnTouchListener(touchListener);
    }

    @Override
    protected void initView() {
        sendText = (TextView) findViewById(R.id.tv_send);
        listView = (ListView) findViewById(R.id.lv_housebook_data);
        commentInputLayout = findViewById(R.id.ll_input_comment);
        commentInput = (EditText) findViewById(R.id.et_input_comment);
        adapter = new NearbyHouseBookAdapter(this, this);
        adapter.housebooks = housebooks;
        listView.setAdapter(adapter);
        // Builds the popup up front so the later toggling has a window to show or dismiss.
        showPopup();

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The full display height, compared against the visible frame to tell whether the keyboard
        // is still covering part of the window.
        screenHeight = point.y;
    }

    @Override
    public void onBackPressed() {
        // If the window's soft input mode equals `SOFT_INPUT_STATE_UNCHANGED`, Back only clears
        // the input and hides the keyboard. Otherwise the activity finishes normally.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            resetCommentInput();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (hasFocus) {
            inputFocused = true;
            // Gaining focus marks the input focused, forces the keyboard up and starts polling for
            // the keyboard to settle. Losing focus does nothing here.
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
            Tasks.handler().postDelayed(scrollRunnable, 20);
        }
    }

    /**
     * 等待键盘弹出完成后，将回复的评论项滚动到输入框上方
     */
    final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int visibleBottom = getVisibleBottom();
            // Polls every 10 ms until two reads in a row return the same visible bottom and that
            // bottom is above the screen height, which means the keyboard has finished opening.
            // For example, readings of 1400, 1100 and then 1100 on a 1920-pixel screen stop on the
            // third read.
            if (lastVisibleBottom == visibleBottom && visibleBottom != screenHeight) {
                if (anchorView != null) {
                    int location[] = new int[2];
                    commentInputLayout.getLocationOnScreen(location);
                    // The distance from the input bar's top to the tapped comment's bottom. With
                    // `anchorY` 1200, a 100-pixel item and the bar top at 900, the list scrolls by
                    // 400.
                    int anchorLocation = anchorY + anchorView.getHeight() - location[1];
                    listView.smoothScrollBy(anchorLocation, 100);
                }
                // Reset so the next keyboard opening starts comparing from scratch.
                lastVisibleBottom = 0;
                Tasks.handler().removeCallbacks(this);
            } else {
                lastVisibleBottom = visibleBottom;
                if (inputFocused) {
                    Tasks.handler().postDelayed(this, 10);
                }
            }
        }
    };

    /**
     * Last visible-frame bottom seen by `scrollRunnable`. Zero means no reading has been taken
     * yet.
     */
    int lastVisibleBottom;
    int screenHeight;

    final int getVisibleBottom() {
        Rect rect = new Rect();
        // The visible frame excludes the area the keyboard covers, so its bottom drops when the
        // keyboard opens.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng session calls are paired in `onPause` and `onResume` so that time spent on
        // this screen is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
