package ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnerel.www.R;

/**
 * Pull-to-refresh container for one scrolling child (ListView, RecyclerView or ScrollView).
 * Pulling the child down from its top past getFinalOffset() and letting go shows the indicator and
 * calls onRefresh; dragging up once the child is scrolled to its end calls onLoadMore. Each runs
 * once until onRefreshComplete ends it, and no load-more starts during a refresh.
 * setRefreshing only shows or hides the indicator and never calls the listener.
 */
public class SwipeRefreshView extends FrameLayout {

    /** 手指移动两像素，子视图下移一像素 */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION = 200;

    private final ImageView mRefreshView;
    private final RefreshDrawable mRefreshDrawable;
    private final int mFinalOffset;
    private final int mTouchSlop;

    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled = true;
    private boolean mIsBeingDragged;
    private float mInitialDownY;
    private int mCurrentOffset;
    private ValueAnimator mOffsetAnimator;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same distance starts a refresh and is where the child rests while refreshing.
        mFinalOffset = getResources().getDimensionPixelSize(R.dimen.dp_64);
        // Moves shorter than the touch slop count neither as a pull nor as a drag up.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDrawable = new MaterialDrawable(context, this);
        // MaterialDrawable 需要至少两个颜色
        mRefreshDrawable.setColorSchemeColors(new int[]{
                getResources().getColor(R.color.font_grey_99),
                getResources().getColor(R.color.font_orange_0a)});
        mRefreshView = new ImageView(context);
        mRefreshView.setImageDrawable(mRefreshDrawable);
        mRefreshView.setVisibility(INVISIBLE);
        // Added before the children from XML, so it lies underneath and shows only where the pulled
        // child has moved away.
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, mFinalOffset, Gravity.TOP));
    }

    /**
     * The pull distance, in pixels, that starts a refresh and at which the child rests meanwhile.
     */
    public int getFinalOffset() {
        return mFinalOffset;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows (true) or hides (false) the refresh indicator without calling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same value would restart the drawable and the animation, so they
        // return here.
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            // Full progress, so the indicator shows complete however far it was pulled.
            mRefreshDrawable.setPercent(1f);
            mRefreshDrawable.start();
            animateOffsetTo(mFinalOffset);
        } else {
            mRefreshDrawable.stop();
            animateOffsetTo(0);
        }
    }

    /**
     * Ends a refresh or a load-more, so the next pull or the next drag at the end runs again.
     */
    public void onRefreshComplete() {
        // Cleared before setRefreshing, which returns early when no refresh is running.
        mLoadingMore = false;
        setRefreshing(false);
    }

    /**
     * false ends a running load-more (without ending a refresh); true marks one as running.
     */
    public void setLoadMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    /**
     * Turns load-more on or off; it is on by default.
     */
    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /**
     * Colours of the indicator; at least two are needed.
     */
    public void setColorSchemeColors(int... colors) {
        mRefreshDrawable.setColorSchemeColors(colors);
    }

    private View getTarget() {
        // Found once and cached: the first child that is not the indicator. Children added or
        // swapped later are not picked up.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    /**
     * A running load-more does not block a pull: several screens never end it when there is no
     * further page.
     */
    private boolean isBusy() {
        // A null target counts as busy, so after !isBusy() getTarget() can be dereferenced.
        return !isEnabled() || mRefreshing || getTarget() == null;
    }

    /**
     * The child must have been scrolled down to its end, so an empty or short list never asks for
     * a further page.
     */
    private boolean canLoadMore() {
        // canScrollVertically(-1) means scrolled away from the top and !canScrollVertically(1)
        // means at the bottom; a list too short to scroll fails the first test.
        return mLoadMoreEnabled && !mLoadingMore && !isBusy()
                && getTarget().canScrollVertically(-1) && !getTarget().canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在这里判断上拉加载：子视图滚动时会禁止父视图拦截，onInterceptTouchEvent 就收不到后续事件
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mInitialDownY - y grows as the finger moves up. Setting mLoadingMore makes
                // canLoadMore false, so later MOVEs in this or later gestures call onLoadMore no
                // more until it is cleared.
                if (mInitialDownY - ev.getY() > mTouchSlop && canLoadMore()) {
                    mLoadingMore = true;
                    if (mListener != null) {
                        mListener.onLoadMore();
                    }
                }
                break;
        }
        // Always passed on, so the child still scrolls during a load-more drag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While busy the child keeps every event and scrolls normally.
        if (isBusy()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev.getY());
        }
        // Returning true takes the rest of the gesture away from the child, which receives
        // ACTION_CANCEL.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isBusy()) {
            // Returning false here also declines DOWN, so this view gets no further events of that
            // gesture.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mIsBeingDragged) {
                    // The slop is subtracted so the child starts moving from 0. Example: slop 8
                    // px, finger 208 px down gives (208 − 8) × 0.5 = 100 px, then clamped to 0..2
                    // × final offset.
                    float drag = (ev.getY() - mInitialDownY - mTouchSlop) * DRAG_RATE;
                    setOffset((int) Math.max(0, Math.min(drag, mFinalOffset * 2)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a release at or past the final offset refreshes; CANCEL always springs
                    // back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mCurrentOffset >= mFinalOffset) {
                        // Set before the listener runs, so a listener that calls onRefreshComplete
                        // at once still ends the refresh.
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                break;
        }
        // 消费 DOWN，子视图不处理触摸时也能收到后续事件
        return true;
    }

    /**
     * A drag counts as a pull once it moves down past the touch slop while the child is at its top.
     */
    private void startDragIfPulled(float y) {
        // mInitialDownY comes from DOWN in dispatchTouchEvent; a pull only starts while the child
        // is at its top.
        if (!mIsBeingDragged && y - mInitialDownY > mTouchSlop && !getTarget().canScrollVertically(-1)) {
            mIsBeingDragged = true;
            if (mOffsetAnimator != null) {
                // Stops a running spring-back so it and the finger do not both set the offset.
                mOffsetAnimator.cancel();
            }
        }
    }

    private void animateOffsetTo(int offset) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        // Starts from the current offset, so an interrupted animation continues without a jump.
        mOffsetAnimator = ValueAnimator.ofInt(mCurrentOffset, offset);
        mOffsetAnimator.setDuration(ANIMATE_DURATION);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.start();
    }

    /**
     * Moves the child down by offset pixels and updates the indicator underneath.
     */
    private void setOffset(int offset) {
        View target = getTarget();
        if (target == null) {
            return;
        }
        // The drawable receives the change, so mCurrentOffset is updated only afterwards.
        mRefreshDrawable.offsetTopAndBottom(offset - mCurrentOffset);
        mCurrentOffset = offset;
        target.setTranslationY(offset);
        if (!mRefreshing) {
            // While refreshing, progress stays at the 1 set by setRefreshing.
            mRefreshDrawable.setPercent(Math.min(1f, offset / (float) mFinalOffset));
        }
        // At offset 0 the indicator is hidden: MaterialDrawable scales its logo by the progress and
        // cannot draw it at 0.
        mRefreshView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Both are called from touch handling on the UI thread; each must be ended with
     * onRefreshComplete (or setLoadMore(false)).
     */
    public interface OnRefreshListener {
        //下拉刷新
        void onRefresh();

        //上拉加载更多
        void onLoadMore();
    }
}
