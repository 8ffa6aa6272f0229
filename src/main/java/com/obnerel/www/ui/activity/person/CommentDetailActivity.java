/*
 * Shows the logged-in user's comment messages in a swipe-to-refresh list. initData takes a book id
 * from the intent and calls loadMessages, which requests the comment list for the login user. A
 * non-empty reply is filtered to that book when one is given, each timestamp is rewritten as
 * friendly text, and the rows are appended to the adapter before its red point is updated. A
 * refresh empties the adapter and repeats the same request. CommentSendCallback and
 * CommentDeleteCallback read the package-private fields logger, refreshLayout, adapter,
 * recyclerView, replyId and toName, so these fields are state shared across the three classes.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.date.FriendlyDate;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.MessageData;
import com.obnerel.www.entity.Messages;
import com.obnerel.www.event.CustomEvent;
import com.obnerel.www.module.MessageModule;
import com.obnerel.www.ui.adapter.CommentDetailAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import retrofit.Call;
import ui.SwipeRefreshView;

public class CommentDetailActivity extends BaseActivity
        implements View.OnClickListener, SwipeRefreshView.OnRefreshListener {

    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private static String messageLabel = "消息";
    RecyclerView recyclerView;//消息列表.
    private LinearLayoutManager layoutManager;
    SwipeRefreshView refreshLayout;//刷新布局.

    private MessageModule messageModule = ServiceGenerator.createService(MessageModule.class);

    CommentDetailAdapter adapter;

    private String bookId;

    private TextView titleView;
    private View barView;
    private View bodyView;
    private View backView;
    private View shareView;

    private View lineView;
    private TextView nameView;

    /**
     * Set from the same intent extra as bookId. When it is non-null, a loaded message is kept only
     * if its getLoushu_id equals it exactly; when the extra is missing, nothing is filtered.
     */
    private String filterBookId;//按口袋过滤.
    /**
     * Read by CommentSendCallback for the locally added message, like toName; nothing in this
     * class assigns either field.
     */
    String replyId;
    String toName;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) bodyView.findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        adapter = new CommentDetailAdapter(this);
        recyclerView.setItemAnimator(new FadeInAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 转换消息的格式"yyyy-MM-dd HH:mm:ss"成友好消息格式.
     * @param messageData
     */
    void formatAddTime(MessageData messageData) {
        try {
            Date date;
            // A missing time stands for the current moment. So a message built locally with no
            // time, as CommentSendCallback does, shows as just posted.
            if (messageData.getAddTime() == null) {
                long currentTime = System.currentTimeMillis();
                date = new com.galvafen.library.util.date.Date(currentTime);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.parse(messageData.getAddTime());
            }
            FriendlyDate friendlyDate = new FriendlyDate(date);
            String friendTime = friendlyDate.toFriendlyDate(true);
            // The friendly text replaces the raw time in place, so each message must be formatted
            // only once: a second pass would try to parse the friendly text and fail.
            messageData.setAddTime(friendTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得消息列表.
     */
    private void loadMessages(String time) {
        // Both callers pass "", which asks for the default list. The login user must be non-null,
        // since its id is sent with the request.
        Call<Messages> call = messageModule.getCommentList(time + "", AppContext.getAppContext().getLoginUser().getUserId());
        call.enqueue(new CallbackHandler<Messages>() {
            @Override
            public void onFailure(String error) {
                logger.e("error: " + error);
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Messages message) {
                if (CollectionUtils.isNotEmpty(message.getList())) {
                    List<MessageData> data = message.getList();
                    if (filterBookId != null) {//从口袋详情过来,需要过滤.
                        filterMessagesByBook(filterBookId,data);
                    } else {
                        formatAddTimes(data);
                        logger.d("response_" + data);
                        adapter.addItems(data);
                        adapter.updateRedPoint();
                    }
                } else {
                    logger.d("no more new message");
                }
            }
        });
    }

    /**
     * 根据口袋过滤消息.
     * @param bookId
     */
    private void filterMessagesByBook(String bookId, List<MessageData> messageDatas) {
        // A null list is ignored. A list with no matching message still calls addItems with an
        // empty list and refreshes the red point.
        if (messageDatas != null) {
            List<MessageData> filterData = new ArrayList<>();
            for (MessageData msg : messageDatas) {
                if (msg.getLoushu_id().equals(bookId)) {
                    filterData.add(msg);
                }
            }
            formatAddTimes(filterData);
            adapter.addItems(filterData);
            adapter.updateRedPoint();
        }
    }

    /**
     * 更改消息时间戳格式.
     * @param data
     */
    private void formatAddTimes(List<MessageData> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            for (MessageData msg : data) {
                formatAddTime(msg);
            }
        }
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_comment_detail);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        String bookName = intent.getStringExtra("bookName");
        filterBookId = bookId;
        loadMessages("");//加载默认消息列表.
        // Posted to the view's message queue, so the spinner is switched on after the current
        // setup code returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        if (bookName != null) {
            // A name containing the input placeholder prompt is treated as no name and leaves a
            // blank title. A null name keeps whatever title the layout sets.
            if (bookName.contains("请输入房源名称")) {
                titleView.setText("");
            } else {
                titleView.setText(bookName);
            }
        }

    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // While the finger moves over the list, any item left open is closed. Returning false lets
        // the RecyclerView still handle the same touch and scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nowY = event.getY();
                        float deltaY = 0 - nowY;
                        if (deltaY > 0.2 || deltaY < 0.2) {
                            adapter.closeOpenedItems();//关闭item
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        barView = findViewById(R.id.include_bar);
        shareView = barView.findViewById(R.id.tv_share);
        titleView = (TextView) barView.findViewById(R.id.tv_title);
        backView = barView.findViewById(R.id.tv_back_preview);
        shareView.setVisibility(View.GONE);

        bodyView = findViewById(R.id.include_body);

        refreshLayout = (SwipeRefreshView) bodyView.findViewById(R.id.mSwipeRefreshView);
        refreshLayout.setColorSchemeColors(Color.parseColor("#009688"), Color.parseColor("#4CAF50"), Color.parseColor("#00BCD4"));
        initRecyclerView();

        nameView = (TextView) findViewById(R.id.tv_name);
        lineView = findViewById(R.id.view_line);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_reply://点击自动滚动到底部.
                // The 100 ms delay lets layout settle before scrolling to the last index,
                // getItemCount() - 1.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
                break;
            case R.id.tv_back_preview:
                AndroidUtils.forceHideKeyboard(getWindow());
                finish();
                break;
        }
    }

    @Subscribe
    public void onEventBackground(CustomEvent customEvent) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        adapter.hideLoadMoreFooter();
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(this, "请检查网络");
            refreshLayout.onRefreshComplete();
        } else {
            // Rows are cleared before the request, so the list stays empty if the reload fails,
            // and the reply is appended to an empty list instead of repeating old rows.
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
            loadMessages("");
        }
    }
}
