/*
 * Extends a ListView with a pull-down header and a load-more footer. The header stays hidden by a
 * negative top padding equal to its measured height. Dragging down from the first item shrinks
 * that padding; the state moves from pull to release once the padding passes zero, and back again
 * below zero. ACTION_UP in the release state shows the whole header, moves to refreshing and calls
 * pullDownRefresh. The same drag logic runs in onInterceptTouchEvent and onTouchEvent, which share
 * downY and currentState. The owner ends a refresh or a load with onRefreshCompleted.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnerel.www.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView {
    private static final int PULL_REFRESH = 101;  //下拉刷新
    private static final int RELEASE_REFRESH = 102; //释放刷新
    private static final int REFREINGING = 103; //刷新中
    private Context mContext;
    /**
     * Y of the last ACTION_DOWN; every move measures its drag distance from here.
     */
    private float downY;
    /**
     * Holds exactly one of the three state constants, which changeState turns into header text.
     */
    private int currentState = PULL_REFRESH;
    private View view_head_refresh;

    //header layout
    private ImageView ivArrow;
    private TextView tvState;
    private ProgressBar pbLoading;

    /**
     * Natural header height; a top padding of minus this value hides the header completely.
     */
    private int headHeight;

    private OnRefreshListener onRefreshListener; // 下拉刷新的回调接口
    private View footView;
    private MaterialDrawable mRefreshDrawable;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With a header and footer added, getAdapter counts them too, so this fires when
                // the footer row is the last visible item. It fires again on every idle at the
                // bottom, so loadMore can be called repeatedly until onRefreshCompleted hides the
                // footer.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getAdapter().getCount() - 1) {
                    footView.setVisibility(View.VISIBLE);
                    if (onRefreshListener != null) {
                        onRefreshListener.loadMore(RefreshListView.this);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void arrowDownAnimation() {
        // Rotates from -180 to -360 degrees about the arrow's centre over 200ms; fillAfter keeps
        // the final angle.
        RotateAnimation downAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(200);
        downAnimation.setFillAfter(true);
        ivArrow.startAnimation(downAnimation);
    }

    private void arrowUpAnimation() {
        // Turns the arrow from 0 to -180 degrees, the mirror of arrowDownAnimation.
        RotateAnimation upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setDuration(200);
        upAnimation.setFillAfter(true);
        ivArrow.startAnimation(upAnimation);
    }

    private void changeState() {
        // Clears any fill-after rotation, then sets text by state; the progress bar is made
        // visible in all three states.
        ivArrow.clearAnimation();
        switch (currentState) {
            case PULL_REFRESH:
                pbLoading.setVisibility(View.VISIBLE);
                tvState.setText("下拉刷新···");
                break;
            case RELEASE_REFRESH:
                pbLoading.setVisibility(View.VISIBLE);
                tvState.setText("释放以刷新·····");
                break;
            case REFREINGING:
                pbLoading.setVisibility(View.VISIBLE);
                tvState.setText("刷新开单姿势·····");
                break;
        }
    }

    private CharSequence getCurrentDateStr() {
        // Formats the current time with the default locale's pattern.
        SimpleDateFormat sdf = new SimpleDateFormat();
        return sdf.format(new Date());
    }

    private void initFootView() {
        footView = View.inflate(getContext(), R.layout.view_lv_foot, null);
        // Starts gone and is shown only by the scroll listener when the end of the list is
        // reached.
        footView.setVisibility(View.GONE);
        addFooterView(footView);
    }


    private void initView() {
        addRefreshView();
        initFootView();
    }

    public void addRefreshView() {
        view_head_refresh = View.inflate(getContext(), R.layout.view_head_refresh, null);
        // Measuring with spec 0, which is UNSPECIFIED, gives the header's natural height before
        // any layout pass.
        view_head_refresh.measure(0, 0);
        headHeight = view_head_refresh.getMeasuredHeight();
        ivArrow = (ImageView) view_head_refresh.findViewById(R.id.iv_arrow);
        tvState = (TextView) view_head_refresh.findViewById(R.id.tv_state);
        pbLoading = (ProgressBar) view_head_refresh.findViewById(R.id.pb_loading);
        // Shifts the header up by its own height, so it takes no visible space.
        view_head_refresh.setPadding(0, -headHeight, 0, 0);
        addHeaderView(view_head_refresh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("ACTION_MOVE", "onTouchEvent: ");
                float moveY = ev.getY();
                // Adds 0.5 to round positive drags; with headHeight 120, a 150px drag gives
                // paddingTop 30 and switches to the release state.
                int distance = (int) (moveY - downY + 0.5f);
                int paddingTop = -headHeight + distance;
                if (getFirstVisiblePosition() == 0) {
                    if (distance > 0) {
                        // Refreshing also moves to release, so pulling again during a refresh can
                        // start another one.
                        if ((currentState == PULL_REFRESH || currentState == REFREINGING) && paddingTop > 0) {
                            currentState = RELEASE_REFRESH;
                            changeState();
                        } else if (currentState == RELEASE_REFRESH && paddingTop < 0) {
                            currentState = PULL_REFRESH;
                            changeState();
                        }
                        view_head_refresh.setPadding(0, paddingTop, 0, 0);
                        invalidate();
                        // Claiming the move stops children from handling it and keeps the list
                        // from scrolling while the header is pulled.
                        return true;
                    } else {
                        // Any upward or zero drag at the top, or a move once the first item has
                        // scrolled off, fully resets the header and footer, including during a
                        // refresh.
                        onRefreshCompleted();
                    }
                } else {
                    onRefreshCompleted();

                }
                break;
            case MotionEvent.ACTION_UP:
                // In the pull state the header snaps back hidden; in the refreshing state the
                // header is left as it is.
                if (currentState == PULL_REFRESH) {
                    view_head_refresh.setPadding(0, -headHeight, 0, 0);
                    changeState();
                } else if (currentState == RELEASE_REFRESH) {
                    view_head_refresh.setPadding(0, 0, 0, 0);
                    currentState = REFREINGING;//状态改为正在刷新
                    changeState();
                    if (onRefreshListener != null) {//确认是否设置了监听器
                        onRefreshListener.pullDownRefresh(this);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d("", "onTouchEvent: ");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Hides the progress bar and footer, sets the pull state and re-hides the header, so the next
     * drag starts from scratch.
     */
    public void onRefreshCompleted() {
        pbLoading.setVisibility(View.GONE);
        ivArrow.setVisibility(View.VISIBLE);
        tvState.setText("下拉刷新···");
        currentState = PULL_REFRESH;
        view_head_refresh.setPadding(0, -headHeight, 0, 0);
        footView.setVisibility(GONE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                int distance = (int) (moveY - downY + 0.5f);
                int paddingTop = -headHeight + distance;
                if (getFirstVisiblePosition() == 0) {
                    if (distance > 0) {
                        if ((currentState == PULL_REFRESH || currentState == REFREINGING) && paddingTop > 0) {
                            currentState = RELEASE_REFRESH;
                            changeState();
                        } else if (currentState == RELEASE_REFRESH && paddingTop < 0) {
                            currentState = PULL_REFRESH;
                            changeState();
                        }
                        view_head_refresh.setPadding(0, paddingTop, 0, 0);
                        invalidate();
                        // Consuming the move keeps ListView's own scrolling from fighting the
                        // header padding.
                        return true;
                    } else {
                        onRefreshCompleted();
                    }
                } else {
                    onRefreshCompleted();

                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentState == PULL_REFRESH) {
                    view_head_refresh.setPadding(0, -headHeight, 0, 0);
                    changeState();
                } else if (currentState == RELEASE_REFRESH) {
                    view_head_refresh.setPadding(0, 0, 0, 0);
                    currentState = REFREINGING;//状态改为正在刷新
                    changeState();
                    if (onRefreshListener != null) {//确认是否设置了监听器
                        onRefreshListener.pullDownRefresh(this);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d("", "onTouchEvent: ");
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Both callbacks run on the thread that delivers touch and scroll events; the owner should
     * finish with onRefreshCompleted.
     */
    public interface OnRefreshListener {
        //下拉刷新
        void pullDownRefresh(RefreshListView lv);

        //加载更多
        void loadMore(RefreshListView lv);

    }

    /**
     * Passing false sets the pull state, so the next ACTION_UP does not start a refresh by
     * itself.
     */
    public void setRefreinging(boolean refreinging) {
        this.currentState = refreinging ? REFREINGING : PULL_REFRESH;
    }
}
