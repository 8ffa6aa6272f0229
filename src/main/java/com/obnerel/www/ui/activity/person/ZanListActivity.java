/*
 * Shows the users who liked one item, identified by the "loushuId" intent extra, in a
 * pull-to-refresh list. Refresh and load-more both clear the adapter and call loadZanList, which
 * requests the list on behalf of the logged-in user. Its callback appends the rows, shows or hides
 * the empty-state view and ends the refresh animation. Tapping a row opens LoushuListActivity for
 * that row's user.
 */
package com.obnerel.www.ui.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.ZanData;
import com.obnerel.www.entity.ZanList;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.adapter.ZanListAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.ServiceGenerator;
import com.umeng.analytics.MobclickAgent;

import ui.SwipeRefreshView;

public class ZanListActivity extends BaseActivity implements SwipeRefreshView.OnRefreshListener {
    @SuppressWarnings({"UnusedDeclaration"})
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private SwipeRefreshView swipeRefreshView;
    private ListView listView;
    private ZanListAdapter adapter;
    private View emptyView;
    /**
     * 楼书id
     */
    private String loushuId;

    /**
     * The tapped position indexes the adapter's list directly, so rows must match adapter
     * positions one to one; the row's user id goes out as the "userId" extra.
     */
    private OnSingleItemClickListener itemClickListener = new OnSingleItemClickListener() {
        @Override
        public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(view.getContext(), LoushuListActivity.class);
            intent.putExtra("userId", ((ZanData) adapter.getList().get(position)).getUserId());
            startActivity(intent);
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_zanlist);

        // getStringExtra gives null when the extra is absent, and that value is passed unchanged
        // to every request.
        loushuId = getIntent().getStringExtra("loushuId");
    }

    @Override
    protected void initData() {
        // The request starts first, then setRefreshing is posted to the view's message queue so it
        // runs after the current pass; both rely on the views found in initView.
        onRefresh();
        swipeRefreshView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initListener() {
        swipeRefreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_collection);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.srv_collection);
        emptyView = findViewById(R.id.empty_view);

        adapter = new ZanListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLoadMore() {
        // The endpoint returns the whole list, so loading more replaces the rows instead of appending.
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadZanList(loushuId);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request empties the screen at once, so old rows
        // disappear even if the request then fails.
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadZanList(loushuId);
    }

    /**
     * 装载点赞列表
     */
    private void appendZanList(ZanList list) {
        adapter.addAll(list.getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * 当值为零时显示空列表提示
     */
    private void updateEmptyView() {
        // Only switches between VISIBLE and GONE; a view left INVISIBLE matches neither check and
        // stays as it is.
        if (adapter.getCount() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadZanList(String loushuId) {
        UserModule userModule = ServiceGenerator.createService(UserModule.class);
        // The logged-in user's id is read here, so getLoginUser must not return null when a load
        // starts.
        userModule.getZanList(AppContext.getAppContext().getLoginUser().getUserId(), loushuId)
                .enqueue(new CallbackHandler<ZanList>() {
            @Override
            public void onSuccess(ZanList list) {
                // A null list adds nothing but still reaches updateEmptyView, so an empty response
                // shows the empty-state view.
                if(list.getList() != null) {
                    appendZanList(list);
                }
                updateEmptyView();
            }

            // Failures do nothing here, leaving the list as cleared by the caller; the spinner is
            // stopped by onComplete.
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onComplete() {
                swipeRefreshView.onRefreshComplete();
            }
        });
    }
}
