/*
 * Offers three fixed book templates in a two-column grid. Tapping one starts HouseBookActivity
 * with a type string under request 111. When that activity returns RESULT_OK, its
 * "params_housebook_id" is stored and this screen closes, passing the id on to its own caller.
 * back() is the one exit used by the back arrow, the system back key and the child's result.
 */
package com.obnerel.www.ui.activity.housebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.Template;
import com.obnerel.www.ui.adapter.SelectTemplateAdapter;
import com.obnerel.www.ui.widget.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板选择
 */
public class SelectTemplateActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SelectTemplateAdapter templateAdapter;

    private Logger logger = LoggerFactory.getLogger(SelectTemplateActivity.class);

    /**
     * Read through AppContext because field initializers run before the activity has a usable
     * context.
     */
    private final int padding = AppContext.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dp_10);
    private final int spanCount = 2;
    private String title = "选择楼书";
    /**
     * Stays empty until HouseBookActivity returns an id; while it is empty, back() sets no result.
     */
    private String housebookId = "";

    // 加载数据
    private void loadTemplates() {
        // List order must match the position switch in setListeners: 0 is simple, 1 is grand, 2 is
        // art.
        List<Template> list = new ArrayList<>();
        list.add(new Template("简约", R.drawable.ic_add2));
        list.add(new Template("大气", R.drawable.ic_addcontact));
        list.add(new Template("文艺", R.drawable.ic_addcontact_avatar));
        templateAdapter = new SelectTemplateAdapter(this, list);
        recyclerView.setAdapter(templateAdapter);
    }

    private void back() {
        // With an id, the launching intent is returned with the id added and RESULT_OK. Without
        // one, no result is set, so the caller gets the default RESULT_CANCELED.
        if (StringUtils.isNotEmpty(housebookId)) {
            setResult(Activity.RESULT_OK, getIntent().putExtra("params_housebook_id", housebookId));
        }
        finish();
    }

    /**
     * Uses templateAdapter, so it must run after loadTemplates; initData calls the two in that
     * order.
     */
    protected void setListeners() {
        templateAdapter.setListener(new SelectTemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String type = null;
                // Any position other than 0 to 2 leaves type null.
                switch (position) {
                    case 0://简约
                        type = "simple";
                        break;
                    case 1://大气
                        type = "grand";
                        break;
                    case 2://文艺
                        type = "art";
                        break;
                }
                Intent intent = new Intent(SelectTemplateActivity.this, HouseBookActivity.class);
                intent.putExtra("params_book_type", type);
                // Request code 111 is the value onActivityResult checks.
                startActivityForResult(intent, 111);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_select_template);
    }

    @Override
    protected void initData() {
        loadTemplates();
        setListeners();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_template);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(false, padding, spanCount));

        findViewById(R.id.tv_share).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results keep this screen open.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                // With a null data intent, the stored id is left as it was.
                housebookId = data.getStringExtra("params_housebook_id");
            }
            back();
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through back() so a stored id is returned here too, not dropped by the default
        // handler.
        back();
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
