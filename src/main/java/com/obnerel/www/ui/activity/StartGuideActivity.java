/*
 * Shows four full-screen guide images in a ViewPager and closes itself when the image on the last
 * page is tapped. initView inflates one page per drawable id into the shared guidePages list,
 * which the adapter was already given, so a data change notice follows. onPageSelected keeps
 * currentPage up to date, and the click listener on the last page's image finishes only while that
 * page is current and only once, guarded by finishPending.
 */
package com.obnerel.www.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.adapter.StartGuideAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StartGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Logger logger = LoggerFactory.getLogger(StartGuideActivity.class);
    private int currentPage = 0;

    private ViewPager guideViewPager;
    private LinearLayout dotsLayout;
    private int[] guideImageIds = {
            R.drawable.bg_start_guide_one,
            R.drawable.bg_start_guide_two,
            R.drawable.bg_start_guide_three,
            R.drawable.bg_start_guide_four
    };
    private List<View> guidePages = new ArrayList<View>();
    private StartGuideAdapter guideAdapter;
    /**
     * Cleared on the first finishing tap so a second tap cannot call finish again.
     */
    private boolean finishPending = true;

    private int dotMarginSmall;
    private int dotMarginMedium;
    private int dotMarginLarge;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_start_guide);
        initDotDimensions();
    }

    /**
     * Converts three dimension resources to whole pixel offsets once, before the views are built.
     */
    private void initDotDimensions() {
        dotMarginSmall = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        dotMarginMedium = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        dotMarginLarge = getResources().getDimensionPixelOffset(R.dimen.dp_8);
    }

    @Override
    protected void initData() {
        // Marks the first dot as selected; dotsLayout must already be found in initView and hold
        // at least one child.
        dotsLayout.getChildAt(0).setSelected(true);
    }

    @Override
    protected void initListener() {
        guideViewPager.setOnPageChangeListener(this);
        // 绑定页面点击事件
        View lastPageView = guidePages.get(guidePages.size() - 1);
        View imageView = lastPageView.findViewById(R.id.iv_guide);
        imageView.setOnClickListener(finishClickListener);
    }

    @Override
    protected void initView() {
        guideViewPager = (ViewPager) findViewById(R.id.vp_start_guide);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);
        guideAdapter = new StartGuideAdapter(guidePages);
        guideViewPager.setAdapter(guideAdapter);
        // Pages are added after the adapter is attached, so the following notifyDataSetChanged is
        // what makes the pager see the four pages.
        addGuidePages();
        guideAdapter.notifyDataSetChanged();
    }

    /**
     * 增加引导页图片
     */
    private void addGuidePages() {
        for (int i = 0; i < guideImageIds.length; i++) {
            View guideView = View.inflate(this, R.layout.item_start_guide, null);
            ImageView imageView = (ImageView) guideView.findViewById(R.id.iv_guide);
            imageView.setImageResource(guideImageIds[i]);
            guidePages.add(guideView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private OnSingleClickListener finishClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // With four pages the last index is 3, so a tap only finishes while page 3 is
            // selected.
            if (finishPending && currentPage == guidePages.size() - 1) {
                finishPending = false;
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }
}
