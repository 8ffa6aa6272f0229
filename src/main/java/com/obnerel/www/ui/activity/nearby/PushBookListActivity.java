/*
 * Shows the logged-in user's house books (loushu) in a pull-to-refresh list and opens a tapped
 * book in a viewer screen. initView reads the user id and binds the views and adapter.
 * initListener wires clicks, refresh and the adapter's check callback. initData starts the first
 * load through onRefresh. Every load goes through loadPage, which requests a page from UserModule
 * with a page size of 1000, rewrites each entry's image and add time, hands the batch to the
 * adapter and updates the empty view. A @Subscribe handler removes a book when a matching
 * BaseEvent arrives.
 */
package com.obnerel.www.ui.activity.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.event.extend.OnSingleItemClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.entity.PageData;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.module.UserModule;
import com.obnerel.www.ui.activity.template.H5LoushuViewerActivity;
import com.obnerel.www.ui.adapter.HouseSourceListAdapter;
import com.obnerel.www.util.CallbackHandler;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.ServiceGenerator;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

import ui.SwipeRefreshView;

public class PushBookListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshView.OnRefreshListener {
    public Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private ListView listView;
    private HouseSourceListAdapter adapter;
    private TextView titleLeftButton;
    private SwipeRefreshView swipeRefreshView;
    private View emptyView;
    /**
     * Key of the most recently checked row, or null once a row is unchecked; its part after '#' is
     * a row index.
     */
    private String selectedKey;
    /**
     * Read once in initView and sent with every page request, so a login change while this screen
     * is open is not picked up.
     */
    private String userId;
    private PageData pageData;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_recommend_housebook);
    }

    @Override
    protected void initData() {

        // Clears the current rows and requests page 0 before the refresh indicator is turned on
        // below.
        onRefresh();

        // Posted to the view's message queue so the indicator is switched on after creation
        // finishes; loadPage's onFinish switches it off again.
        swipeRefreshView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initListener() {
        titleLeftButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        swipeRefreshView.setOnRefreshListener(this);
        adapter.setCheckListener(new HouseSourceListAdapter.onCheckClick() {
            @Override
            public void onChecked(String key,boolean isCheck) {
                // The part after '#' is parsed as an adapter position; a key without '#' throws
                // ArrayIndexOutOfBoundsException and a non-numeric part throws
                // NumberFormatException.
                String[] parts = key.split("#");

                HouseSourceData item = (HouseSourceData) adapter.getItem(Integer.parseInt(parts[1]));
                // Only one key is remembered: checking any row replaces it, and unchecking any row
                // clears it, even if a different row's key was stored.
                if (isCheck) {
                    selectedKey = key;
                } else {
                    selectedKey = null;
                }
            }
        });
    }

    @Override
    protected void initView() {
        userId = AppContext.getAppContext().getLoginUser().getUserId();

        listView = (ListView) findViewById(R.id.xRecyclerView);
        titleLeftButton = (TextView) findViewById(R.id.btn_titleLeft);
        swipeRefreshView = (SwipeRefreshView) findViewById(R.id.srv_houselist);
        emptyView = findViewById(R.id.empty_view);

        adapter = new HouseSourceListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_titleLeft) {
            finish();
        }
    }

    /**
     * Shows the empty view only when the adapter has no rows and hides it otherwise; the
     * visibility checks skip redundant calls, so a view left INVISIBLE is changed by neither
     * branch.
     */
    private void updateEmptyView() {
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

    @Override
    protected void onPause() {
        super.onPause();

        // Analytics pause and resume calls are paired so each visit to this screen is timed.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onLoadMore() {
        // With no page information yet, only the loading indicator is ended and nothing is
        // requested.
        if (pageData == null) {
            swipeRefreshView.onRefreshComplete();
            return;
        }

        // Loads the next page only when it lies past the current one; for example page 2 with next
        // 3 loads page 3, while next equal to page means there are no more pages.
        if (pageData.getNext() > pageData.getPage()) {
            loadPage(pageData.getNext());
        }
        // Runs straight away, even while the request is still in flight; that request's onFinish
        // ends the indicator again.
        swipeRefreshView.onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // Clears and redraws at once so old rows disappear before the reply; page 0 also makes
        // onSuccess clear the adapter a second time.
        if (adapter.getList() != null) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        loadPage(0);
    }

    /**
     * 加载第page页数据
     *
     * @param page
     */
    private void loadPage(final int page) {
        // The user's id, the page number and a page size of 1000 are sent; onFailure does nothing,
        // so a failed request leaves the list and the empty view as they were.
        ServiceGenerator.createService(UserModule.class)
                .getLoushuPage(userId, page, 1000)
                .enqueue(new CallbackHandler<HouseListData>() {
                    @Override
                    public void onFinish() {
                        swipeRefreshView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(HouseListData data) {
                        List<HouseSourceData> listBooks = data.getList();
                        logger.d("请求到数据：" + (listBooks == null ? 0 : listBooks.size()));
                        // A null list leaves the adapter untouched but still updates the empty
                        // view; page 0 replaces the old rows, and later pages append to them.
                        if (listBooks != null) {
                            if (page == 0) {
                                adapter.clear();
                            }
                            String addTime;
                            for (int i = 0; i < listBooks.size(); i++) {
                                HouseSourceData house = listBooks.get(i);
                                // Copies the value from get_image into the image property of each
                                // entry.
                                house.setImage(listBooks.get(i).get_image());
                                addTime = house.getAddTime();
                                // The add time is normalized by DateUtil, parsed by
                                // DateTime.parseFor and formatted again with the slash formatter;
                                // the entries are changed in place before appendBooks adds them.
                                addTime = DateUtil.toDateTimeString(addTime);
                                house.setAddTime(DateTime.FORMATTER_SLASH.format(DateTime.parseFor(addTime)));
                            }
                            appendBooks(data);
                        }
                        updateEmptyView();

                    }


                });
    }

    /**
     * append books
     *
     * @param houseList 待添加的书籍
     */
    private void appendBooks(HouseListData houseList) {
        // houseList.getList() must not be null here; loadPage calls this only after checking it.
        adapter.addAll(houseList.getList());
        logger.d("添加数据" + houseList.getList().size());
        adapter.notifyDataSetChanged();
    }

    /**
     * item click listener
     */
    private OnSingleItemClickListener itemClickListener = new OnSingleItemClickListener() {
        @Override
        public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the row's loushu id to the viewer under the "params_housebook_id" extra and
            // switches screens with a fade animation.
            HouseSourceData book = (HouseSourceData) adapter.getItem(position);
            String houseBookId = book.getLoushuId();

            Intent intent = new Intent(PushBookListActivity.this, H5LoushuViewerActivity.class);
            intent.putExtra("params_housebook_id", houseBookId);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when a child started with request code 222 finishes with RESULT_OK,
        // passing RESULT_OK on to the screen that opened it.
        if (RESULT_OK == resultCode && 222 == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Subscribe
    public void onRemoveBook(BaseEvent event) {
        // Acts only on events tagged "RecommendBookListActivity" with code 1, whose text is a
        // loushu id; PushDetailActivity posts such an event after a successful push.
        if (event.getTag().equals("RecommendBookListActivity")) {
            if (event.getCode() == 1) {
                String loushuId = event.getText();
                //从列表中移除
                List<HouseSourceData> list = adapter.getList();
                // Removing through the iterator avoids a ConcurrentModificationException; every
                // row with a matching id is removed, and the adapter is notified after each
                // removal.
                Iterator<HouseSourceData> iter = list.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getLoushuId().equals(loushuId)) {
                        iter.remove();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
