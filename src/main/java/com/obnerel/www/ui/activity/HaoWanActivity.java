/*
 * Hosts the tool list: the layout only supplies a container, and initData fills it with a
 * HaowanFragment.
 */
package com.obnerel.www.ui.activity;

import com.galvafen.library.ui.extend.BaseActivity;
import com.obnerel.www.R;
import com.obnerel.www.ui.fragment.HaowanFragment;

/**
 * 好玩：工具列表，界面内容为 HaowanFragment（Router "haowan" 打开）
 */
public class HaoWanActivity extends BaseActivity {

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_haowan);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Uses replace rather than add, so the container holds one fragment even if initData runs
        // again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mFrameLayout, HaowanFragment.newInstance(0)).commit();
    }

    @Override
    protected void initListener() {
    }
}
