/*
 * Lets the user pick one entry from two tabbed lists, haibao and loushu, to link a video to, then
 * opens a web page that carries the video and cover URLs. initData reads both URLs from the
 * launching Intent and calls refreshData, which clears the cached lists and runs loadHaibaoList
 * and then loadLoushuList in sequence. Each load callback caches its list but fills the shared
 * adapter only when its tab is the one shown. A tab click flips showHaibao, and switchTab refills
 * the same adapter from the cached list, with group id 0 or 1 recording which list it holds.
 * initView must run before initData and initListener, because both use listView and the adapter
 * that initView creates.
 */
package com.obnerel.www.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.date.DateTime;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.HouseSourceData;
import com.obnerel.www.ui.adapter.HouseSourceListAdapter;
import com.obnerel.www.util.DateUtil;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ui.RefreshListView;

public class VideoBingHouseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tagged with the runtime class's simple name.
     */
    public Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private RelativeLayout titleLayout;
    private LinearLayout tabContainer;
    private static TextView haibaoTab, loushuTab;
    private RefreshListView listView;
    /**
     * Saved scroll index and top offset for each tab, which switchTab reapplies when that tab is
     * shown again.
     */
    private int haibaoPosition, loushuPosition;
    private int haibaoOffset, loushuOffset;
    private HouseSourceListAdapter adapter;
    /**
     * Cached results of the two loads. They stay null until a load returns a non-empty list, and
     * refreshData resets both to null.
     */
    private List<HouseSourceData> haibaoList;
    private ArrayList<HouseSourceData> loushuList;
    private String videoUrl;
    /**
     * Set when an item is checked and cleared when it is unchecked; openBoundVideoPage reads it.
     */
    private HouseSourceData selectedHouse;
    private String coverUrl;
    private boolean tabLoading = false;

    /**
     * 切换tab
     */
    private synchronized void switchTab(TextView tabBtn, TextView tabBtn2) {
        // The red line is drawn under the active tab's text as its bottom compound drawable; the
        // other tab gets no drawable.
        Drawable nav_up = getResources().getDrawable(R.drawable.nav_line_red);
        tabLoading = true;
        // The branch follows showHaibao, not the arguments, so callers must set the flag first and
        // always pass the haibao tab as tabBtn.
        if (showHaibao) {
            tabBtn.setTextColor(Color.RED);
            tabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, nav_up);
            tabBtn2.setTextColor(Color.BLACK);
            tabBtn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Emptying the adapter first keeps items from the two tabs from mixing in one list.
            if (adapter != null && CollectionUtils.isNotEmpty(adapter.getList())) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
            }
            // Group id 0 marks the haibao list; openBoundVideoPage uses it to pick which URL
            // getter to call.
            adapter.setGroupId(0);
            // If this tab's load has not finished, the list stays empty here and loadHaibaoList
            // fills it later while showHaibao is still true.
            if (CollectionUtils.isNotEmpty(haibaoList)) {
                adapter.addAll(haibaoList);
                logger.d("海报数据：" + haibaoList);
                // The list jumps back to the saved index, and the child at that index is shifted
                // to the saved offset only if it is already laid out.
                listView.setSelection(haibaoPosition);
                View view = listView.getChildAt(haibaoPosition);
                if (view != null)
                    view.setTop(haibaoOffset);
                adapter.notifyDataSetChanged();
            }
        } else {
            tabBtn.setTextColor(Color.BLACK);
            tabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tabBtn2.setTextColor(Color.RED);
            tabBtn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, nav_up);
            if (adapter != null && CollectionUtils.isNotEmpty(adapter.getList())){
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
            }
            adapter.setGroupId(1);
            if (CollectionUtils.isNotEmpty(loushuList)) {
                adapter.addAll(loushuList);
                logger.d("楼书数据：" + loushuList);
                listView.setSelection(loushuPosition);
                View view = listView.getChildAt(loushuPosition);
                if (view != null)
                    view.setTop(loushuOffset);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the adapter once; a later call reuses it and only refreshes it before attaching it
     * to the list again.
     */
    private void initListView() {
        listView = (RefreshListView) findViewById(R.id.mRefreshListView);
        if (adapter == null) {
            adapter = new HouseSourceListAdapter(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.checkMode = true;
        listView.setAdapter(adapter);
    }

    /**
     * 数据加载
     */
    private void loadHaibaoList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // One page of up to 1000 items is requested, which is why the list's loadMore callback
        // does nothing.
        params.put("pagesize", "1000");
        OkHttpUtils.get(AppContext.getAppContext().getApiUrl().getHaibao_list(), params, new OkHttpUtils.ResultCallback<HouseListData>() {
            @Override
            public void onSuccess(HouseListData houseListData) {
                logger.d("海报数据：" + houseListData);
                // A null or empty response leaves haibaoList null, but the chain still goes on to
                // loushu below.
                if ( houseListData!= null && CollectionUtils.isNotEmpty(houseListData.getList())) {
                    logger.d("海报数据："+"·········"+houseListData.toString());
                    if (adapter == null) {
                        adapter = new HouseSourceListAdapter(VideoBingHouseActivity.this);
                    }
                    adapter.checkMode = true;
                    haibaoList = houseListData.getList();
                    // Each addTime is rewritten in place: it goes through
                    // DateUtil.toDateTimeString, is parsed by DateTime.parseFor, and is formatted
                    // with FORMATTER_SLASH. The cached list therefore holds display strings, and a
                    // refresh fetches fresh objects, so no item is converted twice.
                    for (HouseSourceData data : haibaoList) {
                        String addTime = DateUtil.toDateTimeString(data.getAddTime());
                        Date date = DateTime.parseFor(addTime);
                        String newTime = DateTime.FORMATTER_SLASH.format(date);
                        data.setAddTime(newTime);
                    }
                    listView.setAdapter(adapter);
                    // Data for a hidden tab is only cached; switchTab adds it when the user
                    // switches to that tab.
                    if (showHaibao) {
                        adapter.setGroupId(0);
                        adapter.addAll(haibaoList);
                        logger.d("添加海报数据");
                    }
                }
                // Loushu is always requested after haibao, whether haibao succeeds or fails, so
                // the two requests never overlap.
                loadLoushuList();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                logger.d("initData------haibao数据错误:" + e.toString());
                loadLoushuList();
            }
        });
    }

    private void loadLoushuList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pagesize", "1000");
        OkHttpUtils.get(AppContext.getAppContext().getApiUrl().getLoushu_list(), params, new OkHttpUtils.ResultCallback<HouseListData>() {
            @Override
            public void onSuccess(HouseListData houseListData) {
                // Same handling as the haibao callback, but with group id 1 and the tab check
                // inverted.
                if (houseListData != null && CollectionUtils.isNotEmpty(houseListData.getList())) {
                    if (adapter == null) {
                        adapter = new HouseSourceListAdapter(VideoBingHouseActivity.this);
                    }
                    adapter.checkMode = true;
                    loushuList = houseListData.getList();
                    for (HouseSourceData data : loushuList) {
                        String addTime = DateUtil.toDateTimeString(data.getAddTime());
                        Date d = DateTime.parseFor(addTime);
                        String newTime = DateTime.FORMATTER_SLASH.format(d);
                        data.setAddTime(newTime);
                    }
                    listView.setAdapter(adapter);
                    if (!showHaibao) {
                        adapter.setGroupId(1);
                        adapter.addAll(loushuList);
                    }
                }
                // Both outcomes of the loushu load end the refresh, and this is the last step of
                // every refreshData chain.
                listView.onRefreshCompleted();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                logger.d("initData------楼书数据出错：:" + e.toString());
                listView.onRefreshCompleted();
            }
        });
    }

    /**
     * The video and cover URLs are appended with '&', so the base URL is expected to carry a query
     * string already. For example, "B?id=5" with video "v" and cover "c" becomes
     * "B?id=5&video=v&cover=c". selectedHouse must be non-null.
     */
    private void openBoundVideoPage() {
        Router.openWebView(this, adapter.getGroupId() == 0 ? selectedHouse.getLoupan_url()
                + "&video=" + videoUrl + "&cover=" + coverUrl :
                selectedHouse.getWeb_view_url() + "&video=" + videoUrl + "&cover=" + coverUrl);
    }

    /**
     * Requires the adapter from initView. It clears the cache and the visible items, then starts
     * the haibao-then-loushu chain.
     */
    public void refreshData() {
        logger.d("请求刷新·········");
        haibaoList = null;
        loushuList = null;
        adapter.clear();
        loadHaibaoList();
    }

    /**
     * 方法列表实现区：
     */
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_video_bing_house);
    }

    @Override
    protected void initData() {
        // The extras are set by VideoListActivity's action button from the chosen video's
        // accessUrl and cover URL.
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("CHECKURL");
        coverUrl = intent.getStringExtra("CHECKCOVER");
        // Runs before the first load; that load chain ends with onRefreshCompleted in
        // loadLoushuList.
        listView.setRefreinging(true);
        // At this point showHaibao is true and both lists are still null, so this only styles the
        // tabs and empties the adapter.
        switchTab(haibaoTab, loushuTab);
        refreshData();
    }

    @Override
    protected void initListener() {
        // The tag's text after the first '#' is the item's index in the adapter's current list;
        // "x#3" selects index 3. A non-numeric index is caught and leaves the selection unchanged.
        adapter.setCheckListener(new HouseSourceListAdapter.onCheckClick() {
            @Override
            public void onChecked(String tag, boolean state) {
                try {
                    if (state) {//处理选中的情况
                        int positon = Integer.parseInt(tag.split("#")[1]);
                        // The index resolves against the list of the tab now shown, so the same
                        // tag picks different data on each tab.
                        selectedHouse = (HouseSourceData) adapter.getList().get(positon);
                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoBingHouseActivity.this, R.style.Theme_AppCompat_Dialog_Alert);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setMessage("确认要将视频关联到此房源吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // selectedHouse can be cleared by an uncheck while the dialog is
                                // open, so it is checked again on confirm.
                                if (selectedHouse != null) {
                                    openBoundVideoPage();
                                } else {
                                    UIHelper.toastMessage(VideoBingHouseActivity.this, "请先选择对应楼书");
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        selectedHouse = null;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        haibaoTab.setOnClickListener(this);
        loushuTab.setOnClickListener(this);
        // Pull-down reloads both lists; loadMore is empty because each load requests everything in
        // one page.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void pullDownRefresh(RefreshListView refreshView) {
                refreshData();
            }

            @Override
            public void loadMore(RefreshListView refreshView) {
            }
        });
        // Any touch closes the adapter's open items, and returning false lets the list still
        // handle the scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.closeOpenItems();
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        tabContainer = (LinearLayout) findViewById(R.id.rg_item_float);
        haibaoTab = (TextView) findViewById(R.id.rb_haibao_float);
        loushuTab = (TextView) findViewById(R.id.rb_loushu_float);
        initListView();
        listView.addRefreshView();
    }

    /**
     * 业务逻辑区：
     */
    private boolean showHaibao = true;
    /**
     * Either id of each tab pair maps to the same action. The flag is set before switchTab because
     * switchTab reads it rather than its arguments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_haibao:
            case R.id.rb_haibao_float:
                showHaibao = true;
                switchTab(haibaoTab, loushuTab);
                break;
            case R.id.rb_loushu:
            case R.id.rb_loushu_float:
                showHaibao = false;
                switchTab(haibaoTab, loushuTab);
                break;
        }
    }
}
