/*
 * Turns the pull-to-refresh container on and off depending on the AppBarLayout offset and the
 * RecyclerView scroll position. The constructor registers this object on both views only if the
 * app bar, the refresh container and the list are all non-null. Every offset change or scroll
 * recomputes the enabled state from the cached expanded/collapsed flags. Scrolling also shows
 * floatingView once the list is past its first item while the app bar is fully collapsed.
 */
package com.obnerel.www.ui.widget;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 处理AppBar、RecyclerView、SwipeRefresh的下拉刷新事件分发
 *
 */
public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener
        implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    private ViewGroup swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Package-private and set from outside. When it is null, onScrolled skips the show/hide logic.
     */
    View floatingView;
    private boolean appBarExpanded = true;
    private boolean appBarCollapsed;

    public SwipyAppBarScrollListener(AppBarLayout appBarLayout,
                                     ViewGroup swipeRefreshLayout,
                                     RecyclerView recyclerView) {
        this.appBarLayout = appBarLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        registerListeners();
    }

    private void registerListeners() {
        if (appBarLayout != null
                && recyclerView != null
                && swipeRefreshLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
            recyclerView.addOnScrollListener(this);
        }
    }

    /**
     * 偏移量不小于0时AppBarLayout处于完全展开状态
     */
    public static boolean isOffsetAtTop(int offset) {
        // AppBarLayout reports a negative offset while it collapses, so 0 or more means fully
        // expanded.
        return offset >= 0;
    }

    /**
     * Collapsed means the offset has used the whole scroll range. For example, range 300 and
     * offset -300 give true, while -299 gives false.
     */
    public static boolean isAppBarCollapsed(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        return maxScroll == Math.abs(offset);
    }

    /**
     * If the list can scroll, refresh is enabled in two cases: the list is at its top with the app
     * bar expanded, or the list is at its bottom with the app bar collapsed. Every other
     * scrollable state disables it. If the list cannot scroll at all, refresh follows
     * appBarExpanded alone.
     */
    private void updateSwipeEnabled() {
        if (recyclerView != null
                && appBarLayout != null
                && swipeRefreshLayout != null){
            if (ViewCompat.canScrollVertically(recyclerView, -1)
                    || ViewCompat.canScrollVertically(recyclerView, 1)) {
                if (appBarExpanded || appBarCollapsed) {
                    if (!ViewCompat.canScrollVertically(recyclerView, -1) && appBarExpanded) {
                        swipeRefreshLayout.setEnabled(true);
                    } else if (appBarCollapsed && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeRefreshLayout.setEnabled(true);
                    } else swipeRefreshLayout.setEnabled(false);
                } else swipeRefreshLayout.setEnabled(false);
            } else swipeRefreshLayout.setEnabled(appBarExpanded);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        appBarExpanded = isOffsetAtTop(offset);
        appBarCollapsed = isAppBarCollapsed(appBarLayout, offset);
        updateSwipeEnabled();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateSwipeEnabled();

        // Assumes a LinearLayoutManager, and the cast throws for any other layout manager.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (floatingView != null) {
            // Visibility is changed only when it differs from the current state, which avoids
            // redundant setVisibility calls on every scroll frame.
            if (firstVisibleItemPosition >= 1 && appBarCollapsed) {
                if (!floatingView.isShown())
                    floatingView.setVisibility(View.VISIBLE);
            } else {
                if (floatingView.isShown())
                    floatingView.setVisibility(View.GONE);
            }
        }
    }
}
