/*
 * Shows nearby listings for the current location in a pull-to-refresh list with paging. onRefresh
 * resets the page counter to 1, while onLoadMore keeps it. Both call loadDynamics, which posts the
 * coordinates and page to the dynamic-list URL. On a non-empty reply it either replaces or appends
 * the adapter's rows and advances the page. Each finished request ends the refresh and toggles the
 * empty view.
 */
package com.obnerel.www.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dto.NearbyHousebookDTO;
import com.obnerel.www.ui.adapter.DynamicAdapter;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.SwipeRefreshView;

/**
 * 附近楼书Fragment
 */
public class DynamicFragment extends BaseFragment implements SwipeRefreshView.OnRefreshListener {
    private ListView listView;

    private SwipeRefreshView refreshView;
    private DynamicAdapter adapter;
    /**
     * The next page to request. It is 1 after a refresh and rises by one per non-empty reply, so
     * it stays the same when a reply has no rows.
     */
    private int page;

    private Logger logger = LoggerFactory.getLogger(DynamicFragment.class);

    /**
     * 更新空界面状态显示
     */
    private void updateEmptyView() {
        getView().findViewById(R.id.empty_view).setVisibility(listView.getAdapter().getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The request sends the field page, not the argument. Both callers pass the field, so the two
     * values match.
     */
    private void loadDynamics(int page) {
        // Without a location no request is sent, and the refresh is completed here so the pull
        // gesture still ends.
        if (AppContext.getAppContext().getLocation() == null) {
            UIHelper.toastMessageMiddle(getAppContext(), "无法获取定位信息");
            refreshView.onRefreshComplete();
            updateEmptyView();
            return;
        }
        double longitude = AppContext.getAppContext().getLocation().lng;
        double latitude = AppContext.getAppContext().getLocation().lat;
        Map<String, String> params = new HashMap<>();
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        logger.d("当前坐标：" + latitude + "###" + longitude);

        // zan and comment are always sent as "0".
        params.put("zan", "0");
        params.put("comment", "0");

        params.put("page", "" + this.page);
        logger.d("请求参数:" + params.toString());
        // When the list URL is empty, nothing is posted and neither callback runs.
        if (!StringUtils.isEmpty(AppContext.getAppContext().getApiUrl().getDynamic_list())) {
            OkHttpUtils.post(AppContext.getAppContext().getApiUrl().getDynamic_list(),params,new OkHttpUtils.ResultCallback<NearbyHousebookDTO>() {
                @Override
                public void onResponse(NearbyHousebookDTO nearbyDTO) {
                    //请求成功，有返回楼盘
                    if (nearbyDTO != null
                            && CollectionUtils.isNotEmpty(nearbyDTO.getList())) {
                        final List housebooks = nearbyDTO.getList();
                        logger.d("成功获取附近楼书：" + "Status:" + housebooks.toString());
                        // Later pages are appended; the first page clears old rows before setItems.
                        if (DynamicFragment.this.page > 1 && CollectionUtils.isNotEmpty(adapter.getItems())) {
                            adapter.getItems().addAll(housebooks);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (CollectionUtils.isNotEmpty(adapter.getItems())) {
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                            }
                            adapter.setItems(housebooks);
                        }
                        // Example: a refresh sets page to 1. A reply with rows fills the list and
                        // makes page 2, so the next load-more sends page=2 and appends its rows.
                        DynamicFragment.this.page++;
                    }
                    updateEmptyView();
                    refreshView.onRefreshComplete();
                }

                @Override
                public void onError(Request request, Exception e) {
                    logger.e("获取附近楼书失败：" + e.toString());
                    updateEmptyView();
                    refreshView.onRefreshComplete();
                }
            });

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initData() {
        // The first load goes through onRefresh so that page is reset to 1 before the request.
        onRefresh();
    }

    @Override
    protected void initListener() {
        refreshView.setOnRefreshListener(this);
        getView().findViewById(R.id.tv_back_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initView() {
        refreshView = (SwipeRefreshView) getView().findViewById(R.id.mSwipeRefreshView);
        listView = (ListView) getView().findViewById(R.id.mListView);
        adapter = new DynamicAdapter(getContext());
        listView.setAdapter(adapter);

    }

    @Override
    public void onLoadMore() {
        loadDynamics(page);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadDynamics(page);
    }
}
