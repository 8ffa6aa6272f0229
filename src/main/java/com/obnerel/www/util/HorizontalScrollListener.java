/*
 * Makes a horizontal scroll view settle at its edges. The owner sets the package-level fields and
 * then registers this object as a global layout listener. On the first layout it unregisters
 * itself, turns off over-scroll and hooks touch and scroll callbacks. Those callbacks schedule the
 * shared checker when the finger lifts or scrolling stops, and the checker reads the same fields
 * to pick scrollToStart or scrollToEnd.
 */
package com.obnerel.www.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动监听器
 */
final class HorizontalScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    HorizontalScrollView scrollView;
    /**
     * While true, the checker does nothing and scroll changes are not debounced.
     */
    boolean touching;
    int offset;
    int threshold;
    int padding;
    private Runnable scrollChecker = new HorizontalScrollChecker(this);

    HorizontalScrollListener() {
    }

    @SuppressLint("NewApi")
    private void disableOverScroll() {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    final void scrollToStart() {
        scrollView.smoothScrollTo(threshold - offset, scrollView.getScrollY());
    }

    final void scrollToEnd() {
        // With child right 1500, width 1000, threshold 50 and padding 0, the target x is 450.
        scrollView.smoothScrollTo(scrollView.getChildAt(0).getRight() - scrollView.getMeasuredWidth()
                - threshold + padding, scrollView.getScrollY());
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this setup runs once and not on every later layout.
        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (Build.VERSION.SDK_INT > 9) {
            disableOverScroll();
        }

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    touching = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                    scrollView.post(scrollChecker);
                }
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (!touching) {
                            if (scrollView == null || scrollView.getHandler() == null) {
                                return;
                            }
                            // Removing and reposting debounces the check: it runs only after 100
                            // ms without further scroll changes.
                            scrollView.getHandler().removeCallbacks(scrollChecker);
                            scrollView.postDelayed(scrollChecker, 100);
                        }
                    }
                });
        // First check after layout, in case the view starts near an edge.
        scrollView.postDelayed(scrollChecker, 300);
    }
}
