/*
 * Drives SwipeRefreshView with synthetic touch gestures under Robolectric and checks which
 * callbacks fire. The listener appends each callback's name to calls, and each test compares that
 * list with the expected order after a series of drags. A downward pull starting with the
 * ScrollView at its top should give "refresh". An upward drag with it scrolled to its end should
 * give "loadMore".
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rule the list screens rest on: a pull from the top refreshes, a drag at the end loads more,
 * each runs once until onRefreshComplete, and setRefreshing never calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshViewTest {

    /**
     * Records callbacks in the order they fire; both tests depend on that order.
     */
    private final List<String> calls = new ArrayList<>();
    private SwipeRefreshView refreshView;
    private ScrollView scrollView;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        View content = new View(context);
        // 2000 px of content in an 800 px view leaves 1200 px to scroll, so the scroll view starts
        // away from its end.
        content.setMinimumHeight(2000);
        scrollView = new ScrollView(context);
        scrollView.addView(content);
        refreshView = new SwipeRefreshView(context);
        refreshView.addView(scrollView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Measuring and laying out at an exact 480x800 gives the views real bounds, so touches can
        // hit the ScrollView and it can scroll.
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
        refreshView.setOnRefreshListener(new SwipeRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }
        });
    }

    @Test
    public void pullRefreshesOnceUntilComplete() {
        refreshView.setRefreshing(true);    // the screens call this from onRefresh: no callback
        refreshView.setRefreshing(false);
        // Only 40 px of movement.
        drag(100, 140);   // too short: springs back
        assertEquals(Collections.emptyList(), calls);

        drag(100, 700);
        drag(100, 700);   // ignored while refreshing
        assertEquals(Arrays.asList("refresh"), calls);

        refreshView.onRefreshComplete();
        drag(100, 700);
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void dragAtEndLoadsMoreOnceUntilComplete() {
        // A 100 px upward drag with scrollY still 0, so content remains below.
        drag(700, 600);   // more content below: just scrolls
        assertEquals(Collections.emptyList(), calls);

        // ScrollView clamps this to its maximum scroll of 1200 (2000 minus 800), its bottom.
        scrollView.scrollTo(0, 2000);
        drag(700, 100);
        drag(700, 100);   // ignored while loading
        assertEquals(Arrays.asList("loadMore"), calls);

        refreshView.onRefreshComplete();
        drag(700, 100);
        assertEquals(Arrays.asList("loadMore", "loadMore"), calls);
    }

    /** Down at fromY, ten moves to toY, then up. */
    private void drag(float fromY, float toY) {
        // Every event shares this down time so together they form one gesture.
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            // For drag(100, 700) the moves land at 160, 220 and so on up to 700, 60 px apart.
            send(down, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        send(down, MotionEvent.ACTION_UP, toY);
    }

    private void send(long downTime, int action, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240, y, 0);
        refreshView.dispatchTouchEvent(event);
        // Returns the pooled event after dispatch; it is not used again.
        event.recycle();
    }
}
