/*
 * Screen listing poster templates: when data is initialised it puts a LoushuTemplateFragment,
 * built from the keys "haibao", "group" and "template", into the fly_content container. The back
 * action closes the screen, and Umeng session tracking follows pause and resume.
 */
package com.obnerel.www.ui.activity.housebook;

import android.view.View;

import com.galvafen.library.ui.extend.BaseActivity;
import com.obnerel.www.R;
import com.obnerel.www.ui.fragment.LoushuTemplateFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 海报：按分类列出海报模板，选一个接着制作（与模板库里的“海报”页相同）
 */
public class PosterActivity extends BaseActivity {

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_poster);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // replace, not add, so a second initData call still leaves exactly one template fragment
        // in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_content, LoushuTemplateFragment.newInstance("haibao", "group", "template"))
                .commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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
