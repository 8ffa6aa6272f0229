/*
 * Shows the logged-in user's collected house books in a paged RecyclerView with pull-to-refresh.
 * initData starts a refresh once the view is posted. onRefresh clears the list and loads page 0,
 * and onLoadMore asks for the next page while the last PageData says one exists. Each reply's
 * entries are unwrapped into HouseSourceData items, with their image and add time rewritten, and
 * appended to the adapter. Both paths read the shared page field and the adapter's item list, and
 * the empty view follows the item count after each load.
 */
package com.obnerel.www.ui.activity.person;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.dto.HousebookCollectionDTO;
import com.obnerel.www.entity.CollectData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.adapter.HouseBookListAdapter;
import com.obnerel.www.ui.widget.BaseRecyclerViewAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import ui.SwipeRefreshView;

/**
 * 我收藏的楼书
 */
public class MyCollectionActivity extends BaseActivity
        implements BaseRecyclerViewAdapter.OnLoadMoreListener, SwipeRefreshView.OnRefreshListener {

    private SwipeRefreshView refreshView;
    private View emptyView;
    private RecyclerView listView;
    private HouseBookListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Paging info from the latest reply that had a list. It is null until then, so onLoadMore only
     * hides the footer before the first load.
     */
    private PageData page;
    private TextView backView;
    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private void initList() {
        listView = (RecyclerView) findViewById(R.id.lv_collection);
        listView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        adapter = new HouseBookListAdapter(this, 3);
        listView.setItemAnimator(new FadeInAnimator());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    /**
     * 从网络获取收藏数据
     */
    private void loadCollections(int pageIndex) {
        logger.d("从网络获取收藏数据");
        ServiceGenerator.createService(UserModule.class)
                .getKeepList(AppContext.getAppContext().getLoginUser().getUserId(), pageIndex)
                .enqueue(new CallbackHandler<HousebookCollectionDTO>() {
                    @Override
                    public void onFinish() {
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HousebookCollectionDTO data) {
                        logger.d("收藏de楼书数据：" + data.toString());
                        if (data.getList() != null) {
                            // The first page replaces the shown items; a later page is added to them.
                            if (pageIndex == 0 && adapter.getItems().size() > 0) {
                                adapter.getItems().clear();
                            }
                            // Replaced only when the reply has a list, so a reply without one
                            // keeps the old paging info.
                            page = data.getPage();        // 分页数据
                            /* 加载收藏数据 */
                            appendCollections(data.getList());
                        }
                        // appendCollections already updates the empty view. This call covers
                        // replies whose list is null.
                        updateEmptyView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.d("获取收藏de楼书数据失败：" + msg);
                    }
                });

    }

    /**
     * 格式添加记录时间addTime
     */
    private void formatAddTime(CollectData data) {
        String str = DateUtil.toDateTimeString(data.get_loushu().getAddTime());
        String date = DateTime.FORMATTER_SLASH.format(DateTime.parseFor(str));
        data.get_loushu().setAddTime(date);

    }

    /**
     * Each CollectData wraps one HouseSourceData. The loop copies get_image into setImage and
     * formats the add time before collecting the item, and a whole page is handed to the adapter
     * in one addItems call.
     */
    private void appendCollections(List<CollectData> list) {
        List<HouseSourceData> houseSources = new ArrayList<>();
        for (CollectData data : list) {
            data.get_loushu().setImage(data.get_loushu().get_image());
            formatAddTime(data);
            houseSources.add(data.get_loushu());
        }
        adapter.addItems(houseSources);
        updateEmptyView();
    }

    /**
     * 控制空态视图显示与隐藏
     */
    private void updateEmptyView() {
        if (adapter.getItems().size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE)
                emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView.getVisibility() == View.GONE)
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    protected void initData() {
         /* 获取收藏数据 */
        // Posted so the spinner is set after the view is laid out; calling setRefreshing before
        // layout may not show it.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.this.finish();
            }
        });
        refreshView.setOnRefreshListener(MyCollectionActivity.this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Belongs to this listener instance and holds the Y of the last DOWN until the next
            // one.
            float startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // startY is kept from the DOWN event; open items close once the vertical move
                // exceeds 20 in either direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = startY - event.getY();
                        if (y > 20 || y < -20) {
                            adapter.closeOpenedItems(); // 关闭已经打开的item
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works
                // while items are being closed.
                return false;
            }
        });
        // The adapter's load-more requests come back to onLoadMore.
        adapter.setOnLoadMoreListener(this);

    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.action_back);
        refreshView = (SwipeRefreshView) findViewById(R.id.srv_collection);
        emptyView = findViewById(R.id.empty_view);
        initList();        // 初始化列表
    }

    /**
     * Requests the page after the current one while next is larger than page. For example, page 2
     * with next 3 requests page 3, while page 3 with next 3 hides the load-more footer instead.
     */
    @Override
    public void onLoadMore() {
        /* 判断是否达到分页的最后一页之类 */
        if (page != null && page.getNext() > page.getPage()) {
            loadCollections(page.getPage() + 1);
        } else {
            adapter.hideLoadMoreFooter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // With no network no request is made, so onFinish will not run and the spinner has to be
        // stopped here.
        if (NetworkUtils.getNetworkType(getAppContext()) == NetworkUtils.TYPE_NONE) {
            UIHelper.toastMessage(this, "请检查网络");
            refreshView.onRefreshComplete();
        } else {
            // Clears and notifies at once so the old items vanish while page 0 loads. The page-0
            // reply clears the list again before appending.
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
            loadCollections(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
