/*
 * A vertical pager that can turn swipe paging off with setCanScroll and that ignores two
 * touch-time exceptions from the base pager instead of crashing.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.support.v4.view.DirectionalViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GVerticalViewPager extends DirectionalViewPager {

    private boolean canScroll = true;

    public GVerticalViewPager(Context context) {
        super(context);
    }

    public GVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // When scrolling is disabled this claims the touched content can scroll, so a
        // ViewPager-style pager leaves the drag to its children and does not page; otherwise the
        // normal check applies.
        return !canScroll ? true : super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // touch errors from the pager are ignored
        }
        // If dispatch threw, b is still false, so the event is reported as not handled.
        return b;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
