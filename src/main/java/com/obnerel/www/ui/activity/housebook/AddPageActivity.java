/*
 * Shows a fixed list of page-type codes in a two-column grid and hands the tapped code back to the
 * caller. setupRecyclerView builds the adapter in initView, and initData and initListener then use
 * it, so those hooks must run after initView. A tap looks up the code at the tapped position,
 * writes it into the launching intent under "params_inpage_type", sets RESULT_OK and closes the
 * screen. System UI is hidden at creation and again whenever window focus changes.
 */
package com.obnerel.www.ui.activity.housebook;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.adapter.AddPageAdapter;
import com.obnerel.www.util.BookUIUtil;
import com.umeng.analytics.MobclickAgent;

public class AddPageActivity extends BaseActivity implements AddPageAdapter.OnItemClickListener {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private View decorView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AddPageAdapter adapter;
    /**
     * Two columns, so the 18 codes added in addPageTypes fill nine rows.
     */
    private final int spanCount = 2;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_add_page);
        // Kept in a field so onWindowFocusChanged can hide the system UI again on the same view.
        decorView = getWindow().getDecorView();
        BookUIUtil.hideSystemUI(this, decorView);
    }

    @Override
    protected void initView() {
        setupRecyclerView();
    }

    @Override
    protected void initData() {
        addPageTypes();
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(this);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rcv_page);
        // Tells the RecyclerView that adapter changes never alter its own size, so adding items
        // does not force a layout of the whole view.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddPageAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The grid shows codes in this call order: each three-digit code is followed by a run of five
     * consecutive five-digit codes. getPage maps a grid position back to the code added at that
     * index.
     */
    private void addPageTypes() {
        adapter.addPage(101);
        adapter.addPage(10001);
        adapter.addPage(10002);
        adapter.addPage(10003);
        adapter.addPage(10004);
        adapter.addPage(10005);
        adapter.addPage(102);
        adapter.addPage(10006);
        adapter.addPage(10007);
        adapter.addPage(10008);
        adapter.addPage(10009);
        adapter.addPage(10010);
        adapter.addPage(103);
        adapter.addPage(10011);
        adapter.addPage(10012);
        adapter.addPage(10013);
        adapter.addPage(10014);
        adapter.addPage(10015);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes the adapter's list, so reordering the addPage calls changes which
        // code each cell returns.
        int pageType = adapter.getPage(position);
        // putExtra returns the same launching intent, so any extras the caller sent come back with
        // the result as well.
        setResult(RESULT_OK, getIntent().putExtra("params_inpage_type", pageType));
        finish();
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can bring the system bars back, so they are hidden again on every change.
        BookUIUtil.hideSystemUI(this, decorView);
    }
}
