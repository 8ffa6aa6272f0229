/*
 * Stand-in for android.support.v4.view.DirectionalViewPager, a ViewPager that can page vertically
 * (in no artifact the build can get). Built on the support library's ViewPager: horizontal by
 * default; after setOrientation(VERTICAL) touch events reach ViewPager with x and y swapped (scaled
 * to the view's size), a page transformer shows the pages stacked top to bottom, and canScroll asks
 * the children whether they can scroll vertically, so a vertical swipe turns the page.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** HORIZONTAL (0) or VERTICAL (1). */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL (0) or VERTICAL (1)");
        }
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            setPageTransformer(false, new VerticalPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // give the children the event as it came
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Whether a child under (x, y) can scroll by dx. In vertical mode ViewPager hands over swapped
     * coordinates (dx is then the vertical move), which are turned back before the children are
     * asked about vertical scrolling.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (orientation != VERTICAL) {
            return super.canScroll(v, checkV, dx, x, y);
        }
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        int realX = (int) ((long) y * width / height);
        int realY = (int) ((long) x * height / width);
        return canScrollVertically(v, checkV, dx, realX, realY);
    }

    private static boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + scrollX;
                int cy = y + scrollY;
                if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()
                        && canScrollVertically(child, true, dy, cx - child.getLeft(), cy - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }

    /** Maps the event's x to y and y to x, scaled to the view's size; applying it twice restores the event. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    /** Undoes ViewPager's horizontal offset of each page and moves it vertically instead. */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
