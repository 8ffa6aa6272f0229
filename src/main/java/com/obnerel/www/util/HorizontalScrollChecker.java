/*
 * Runs once scrolling settles. If the view is within threshold pixels of either end and no finger
 * is down, it asks the listener to snap to that end, checking the start edge first.
 */
package com.obnerel.www.util;

/**
 * 滚动检测器
 */
class HorizontalScrollChecker implements Runnable {
    HorizontalScrollListener listener;

    HorizontalScrollChecker(HorizontalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int scrollX = listener.scrollView.getScrollX();
        // Child right 1500, width 1000 and scrollX 480 give 20, which snaps to the end when
        // threshold is 50.
        int rightMinusX = listener.scrollView.getChildAt(0).getRight() - scrollX - listener.scrollView.getMeasuredWidth();

        if (scrollX <= listener.threshold && !listener.touching) {
            // 到左边了
            listener.scrollToStart();
        } else if (rightMinusX <= listener.threshold && !listener.touching) {
            // 到右边了
            listener.scrollToEnd();
        }
    }
}
