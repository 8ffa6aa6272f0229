/*
 * Runs once scrolling settles. If the view is within threshold pixels of the top or bottom and no
 * finger is down, it asks the listener to snap there, checking the top first.
 */
package com.obnerel.www.util;

/**
 * 滚动检测器
 */
class VerticalScrollChecker implements Runnable {
    VerticalScrollListener listener;

    VerticalScrollChecker(VerticalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int scrollY = listener.scrollView.getScrollY();
        // Child bottom 2400, height 1800 and scrollY 560 give 40, which snaps to the bottom when
        // threshold is 50.
        int bottomMinusY = listener.scrollView.getChildAt(0).getBottom() - scrollY - listener.scrollView.getMeasuredHeight();

        if (scrollY <= listener.threshold && !listener.touching) {
            // 到上方了
            listener.scrollToStart();
        } else if (bottomMinusY <= listener.threshold && !listener.touching) {
            // 到底部了
            listener.scrollToEnd();
        }
    }
}
