/*
 * Preview screen for the book being edited. It reads the book from the shared HouseBookHelper,
 * asks the thumbnail helper to load saved thumbnails for that book id, then launches
 * DrawBitMapActivity in preview mode. When drawing ends, an Otto DrawBitmapFinishEvent arrives;
 * its thumbnails are matched to the book's pages in page order and pushed into a two-column grid,
 * and the spinner is hidden. Done returns RESULT_OK, while back returns with no result.
 */
package com.obnerel.www.ui.activity.housebook;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.bean.PageThumb;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Page;
import com.obnerel.www.event.DrawBitmapFinishEvent;
import com.obnerel.www.ui.adapter.PreviewPageAdapter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

/**
 * 预览：编辑中的楼书（AppContext 里的 HouseBookHelper）每页一张缩略图，两列排开。
 * 缩略图由 DrawBitMapActivity（409）绘制，没改过的页沿用保存的缩略图；
 * “完成”以 RESULT_OK 返回，编辑页随之退出编辑模式
 */
public class PreviewPageActivity extends BaseActivity implements View.OnClickListener {

    private Logger logger = LoggerFactory.getLogger(PreviewPageActivity.class);

    private RecyclerView recyclerView;
    private PreviewPageAdapter adapter;
    private View loadingView;
    private Book book;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_preview_page);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rcv_page);
        // Two columns, so path 0 and path 1 fill the first row, 2 and 3 the next.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PreviewPageAdapter(this);
        recyclerView.setAdapter(adapter);
        loadingView = findViewById(R.id.pb_preview_loading);
    }

    @Override
    protected void initData() {
        // The event handler walks book.getData(), so book is assigned here before the drawing
        // screen is started.
        book = AppContext.getAppContext().getHouseBookHelper().getBook();
        AppContext.getAppContext().getPageThumbHelper().loadThumbs(book.getId());
        Intent intent = new Intent(this, DrawBitMapActivity.class);
        intent.putExtra(Constants.DRAW_BITMAP_MODE, Constants.DRAW_BITMAP_MODE_PREVIEW);
        startActivity(intent);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
    }

    /**
     * 缩略图按绘制完成的先后编号，这里按楼书的页序排好；地图页没有缩略图
     */
    @Subscribe
    public void onDrawBitmapFinishEvent(DrawBitmapFinishEvent event) {
        SparseArray<PageThumb> thumbs = event.getThumbs();
        SparseArray<String> paths = new SparseArray<>();
        // For each non-map page, a linear scan finds the first thumb with the same page id and
        // stores its path under the next free key, so keys stay dense from 0 in page order.
        // Example: pages A, map, B with thumbs {0:B, 1:A} give paths {0:A, 1:B}. A page with no
        // matching thumb is skipped and leaves no gap.
        for (Page page : book.getData()) {
            if (StringUtils.equals(page.getPageType(), "map")) continue;
            for (int i = 0; i < thumbs.size(); i++) {
                if (StringUtils.equals(thumbs.valueAt(i).getPageId(), page.getPageId())) {
                    paths.put(paths.size(), thumbs.valueAt(i).getPath());
                    break;
                }
            }
        }
        logger.d("preview pages: " + paths.size());
        adapter.addPagePaths(paths);
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.tv_done:
                setResult(RESULT_OK);
                finish();
                break;
        }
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
}
