/*
 * Shows a list of items fetched from the haowan URL in a RecyclerView with pull-to-refresh, for
 * logged-in users only. initView binds the views, builds or reuses the adapter, and links the list
 * and the refresh view to the shared app bar in MarkFragment. initData posts the request and, on a
 * non-empty reply, clears the adapter and refills it. A pull simply reruns initData, so each
 * refresh reloads the whole list, and loading more does nothing.
 */
package com.obnerel.www.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.HaoWanInfo;
import com.obnerel.www.ui.adapter.HaoWanAdapter;
import com.obnerel.www.ui.widget.SwipyAppBarScrollListener;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

import java.util.List;

import ui.SwipeRefreshView;

public class HaowanFragment extends BaseFragment implements SwipeRefreshView.OnRefreshListener {
    private RecyclerView recyclerView;
    private HaoWanAdapter adapter;
    private SwipeRefreshView refreshView;
    private int page;


    public static HaowanFragment newInstance(int index) {
        HaowanFragment instance = new HaowanFragment();
        instance.page = index;
        return instance;
    }


    /**
     * A new adapter is built on first use. If this runs again on the same instance, the existing
     * adapter is kept with its rows and only redrawn.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter == null) {
            adapter = new HaoWanAdapter(getActivity());
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        // Loads only for a logged-in user; otherwise nothing is requested and a pull ends at once.
        if (AppContext.getAppContext().isLoggedIn()) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getHaowan(), new OkHttpUtils.ResultCallback<HaoWanInfo>() {
                @Override
                public void onResponse(HaoWanInfo info) {
                    // The refresh is ended before the reply is checked, so it also ends for a null
                    // reply.
                    refreshView.onRefreshComplete();
                    if (info != null) {
                        List data = info.getData();
                        Log.d("getHaowan", "onResponse: " + data);
                        // Only a non-empty result replaces the list; empty results and errors
                        // leave it unchanged.
                        if (CollectionUtils.isNotEmpty(data)) {
                            adapter.getItems().clear();
                            // Banner settings are reset along with the rows on every successful
                            // reload.
                            adapter.setBannerParams(0, "", 0);
                            adapter.addItems(data);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("getHaowan", "onResponse: " + e.toString());
                    refreshView.onRefreshComplete();
                }
            }, new OkHttpUtils.Param[0]);

        } else {
            refreshView.onRefreshComplete();
        }

    }

    @Override
    protected void initListener() {
        refreshView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        getView().findViewById(R.id.rly_title_bar).setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) getView().findViewById(R.id.mRecyclerView);
        refreshView = (SwipeRefreshView) getView().findViewById(R.id.mSwipeRefreshView);
        setupRecyclerView();
        // The listener is created and not stored. It ties the scrolling of this list and its
        // refresh view to the app bar held statically by MarkFragment.
        new SwipyAppBarScrollListener(MarkFragment.appBar, refreshView, recyclerView);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {

    }
}
