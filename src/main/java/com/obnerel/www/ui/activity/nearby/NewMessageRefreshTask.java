/*
 * Shows the activity's refresh spinner, then runs a full reload through onRefresh.
 */
package com.obnerel.www.ui.activity.nearby;

class NewMessageRefreshTask implements Runnable {
    NewMessageDetailActivity activity;

    @Override
    public void run() {
        activity.swipeContainer.setRefreshing(true);
        activity.onRefresh();
    }
}
