/*
 * Thin host screen: it inflates a layout with a fly_content container and shows DynamicFragment
 * there during view setup, leaving initData and initListener empty. Umeng pause and resume
 * tracking follows the lifecycle.
 */
package com.obnerel.www.ui.activity.nearby;

import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.obnerel.www.R;
import com.obnerel.www.ui.fragment.DynamicFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 动态：Router "dynamic" 打开，承载 DynamicFragment（它带着自己的标题栏和返回）
 */
public class DynamicActivity extends BaseFragmentActivity {

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_dynamic);
    }

    @Override
    protected void initView() {
        showFragment(R.id.fly_content, DynamicFragment.class);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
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
