/*
 * Abstract screen that shows a fixed list of pre-built views in a pager. Subclasses fill pages and
 * implement bindPage and initTitleBar. initData hands the title widgets found by initView to
 * initTitleBar, wraps pages in an adapter and registers for page changes. currentPosition tracks
 * the selected page, and onStart moves the pager back to it.
 */
package com.obnerel.www.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerActivity<T> extends BaseActivity implements ViewPager.OnPageChangeListener {

    private Logger logger = LoggerFactory.getLogger(BaseViewPagerActivity.class);

    public int currentPosition = 0;
    /**
     * Pages must be filled before initData builds the adapter, because the adapter keeps this same
     * list rather than a copy. Views added after that need notifyDataSetChanged.
     */
    public List<View> pages = new ArrayList<View>();
    public MyViewPager viewPager;
    private TextView titleText;
    private TextView shareText;
    public TextView saveText;
    private View titleBar;

    public abstract void bindPage(View view, int position);

    public abstract void initTitleBar(TextView titleText, View titleBar, TextView shareText);


    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_base_view_pager);
    }

    @Override
    protected void initData() {
        initTitleBar(titleText, titleBar, shareText);

        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(pages);

        viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareText = (TextView) findViewById(R.id.tv_share);
        saveText = (TextView) findViewById(R.id.tv_save);
        titleBar = findViewById(R.id.rly_title_bar);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the last selected page each time the screen starts again. For example,
        // returning to a screen that was left on page 3 shows page 3.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        logger.d("onPageSelected:" + position);
    }

    private class BaseViewPagerAdapter extends PagerAdapter {

        private List<View> items = new ArrayList<View>();

        public BaseViewPagerAdapter(List list) {
            this.items = list;
            logger.d("PagerAdapter:size:" + items.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view for the position the pager discards. The view stays in the list, so
            // instantiateItem can add it again later.
            container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            bindPage(view, position);
            // bindPage rebinds each page view on every instantiate, and the view is then inserted
            // at index 0 of the container. A view can only be added while it has no parent, which
            // destroyItem ensures by removing it.
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
