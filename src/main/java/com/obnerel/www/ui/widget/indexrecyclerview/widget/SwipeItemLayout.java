/*
 * A FrameLayout that lets ViewDragHelper slide its top child horizontally between its resting left
 * edge and one menu width to the left, uncovering the bottom child pinned to the right. Drags,
 * flings and close() all end in settled(), which derives topOffset from the top view's position
 * and tells the delegate about each change between open and closed. topOffset survives relayouts,
 * so an open item stays open. Both children must come from inflation; with fewer than two, the
 * touch, layout and close paths fall back or return early.
 */
package com.obnerel.www.ui.widget.indexrecyclerview.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除条目：第一个子 View 是藏在下面的菜单（如"删除"），贴在右侧；第二个子 View 是上层内容，
 * 向左滑动露出菜单。
 */
public class SwipeItemLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View bottomView;
    private View topView;
    /**
     * Optional; every callback checks it for null first.
     */
    private SwipeItemLayoutDelegate delegate;
    /**
     * When false, touches get plain FrameLayout handling and no view can be captured.
     */
    private boolean swipeAble = true;
    /**
     * The state last reported; setOpened compares against it so the delegate hears each change
     * only once.
     */
    private boolean opened;
    /** 上层内容当前的水平偏移（0 关闭，-菜单宽度 打开） */
    private int topOffset;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback is an inner class that reads this layout's fields, so it sees the children
        // assigned later in onFinishInflate.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children added in code after inflation are not picked up here.
        if (getChildCount() > 1) {
            bottomView = getChildAt(0);
            topView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // FrameLayout has already measured the menu at its own width. This measures it again at
        // that width but with the content's height, so a shorter menu fills the whole row.
        if (topView != null) {
            // 菜单与内容等高
            bottomView.measure(MeasureSpec.makeMeasureSpec(bottomView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(topView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (topView == null) {
            return;
        }
        // The inner right edge. With a width of 1080, no padding and a 200 px menu, the menu spans
        // 880..1080.
        int width = getMeasuredWidth() - getPaddingRight();
        bottomView.layout(width - bottomView.getMeasuredWidth(), getPaddingTop(),
                width, getPaddingTop() + topView.getMeasuredHeight());
        // FrameLayout's layout has just put the top view back at its start. Shifting it by
        // topOffset restores the dragged position: with topOffset -200 and no left padding it
        // moves to -200, so an open item stays open.
        topView.offsetLeftAndRight(topOffset - topView.getLeft() + getPaddingLeft());
    }

    public void setDelegate(SwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 是否允许滑动；禁止时关闭已露出的菜单
     */
    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        if (!swipeAble) {
            // Hides the menu at once, because dragging is now switched off and could not close it.
            closeWithoutAnim();
        }
    }

    /**
     * 以动画收起菜单
     */
    public void close() {
        if (topView == null) {
            return;
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            // 不在窗口上的条目等再次附着时收起：调用方遍历打开的条目时，onClosed 不能当场改动那个列表
            post(new Runnable() {
                @Override
                public void run() {
                    closeWithoutAnim();
                }
            });
            return;
        }
        // smoothSlideViewTo returns true while a slide still has to run. computeScroll then
        // advances it each frame until the helper goes idle and onViewDragStateChanged calls
        // settled. A false result means the view is already at rest, so the state is settled now.
        if (dragHelper.smoothSlideViewTo(topView, getPaddingLeft(), topView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            settled();
        }
    }

    private void closeWithoutAnim() {
        // Cleared first, so a later onLayout won't shift the view back open.
        topOffset = 0;
        if (topView != null) {
            // Stops any running settle, so computeScroll won't move the view afterwards.
            dragHelper.abort();
            topView.offsetLeftAndRight(getPaddingLeft() - topView.getLeft());
        }
        setOpened(false);
    }

    private int menuWidth() {
        // Zero before measurement or without children, which gives an empty drag range and a clamp
        // that pins the view at the padding edge.
        return bottomView == null ? 0 : bottomView.getMeasuredWidth();
    }

    private void setOpened(boolean open) {
        if (open == opened) {
            return;
        }
        opened = open;
        if (delegate != null) {
            if (open) {
                delegate.onOpened(this);
            } else {
                delegate.onClosed(this);
            }
        }
    }

    /** 停下后按位置定开关状态 */
    private void settled() {
        // topOffset is 0 when closed and -menuWidth when open; any nonzero resting position counts
        // as open.
        topOffset = topView.getLeft() - getPaddingLeft();
        setOpened(topOffset != 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble || topView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // On up or cancel the helper is reset and the event is left alone, so a tap that never
        // dragged still reaches the content's click handling.
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        // Intercepts only once ViewDragHelper detects a drag on the top view; until then the
        // children receive the events.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeAble || topView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consumes every event, so the helper receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by close() or onViewReleased by one step per frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content layer can be dragged; the menu itself never moves.
            return swipeAble && child == topView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Fires only when a drag begins from the closed state, not when an open item is
            // dragged again.
            if (!opened && delegate != null) {
                delegate.onSwipeStart(SwipeItemLayout.this);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return menuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With no padding and a 200 px menu, a drag to -350 stops at -200 and a drag to 40
            // stops at 0.
            int min = getPaddingLeft() - menuWidth();
            return Math.max(min, Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top locks out vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Keeps a parent, such as a scrolling list, from taking over the gesture partway
                // through the swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                settled();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Updated during both drags and settles, so onLayout can always restore the current
            // position.
            topOffset = left - getPaddingLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 向左甩或拖过菜单一半时打开，否则关闭
            boolean open = xvel < 0 || (xvel == 0 && -topOffset > menuWidth() / 2);
            // With a 200 px menu and no fling, a release at -120 opens because 120 > 100 and
            // settles at -200, while a release at -80 closes to 0. Any rightward fling closes.
            int left = open ? getPaddingLeft() - menuWidth() : getPaddingLeft();
            dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            // Starts the frame loop that computeScroll keeps going until the view settles.
            ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
        }
    }

    /**
     * 开关状态回调
     */
    public interface SwipeItemLayoutDelegate {
        /** 菜单已露出 */
        void onOpened(SwipeItemLayout swipeItemLayout);

        /** 菜单已收起 */
        void onClosed(SwipeItemLayout swipeItemLayout);

        /** 从关闭状态开始滑动 */
        void onSwipeStart(SwipeItemLayout swipeItemLayout);
    }
}
