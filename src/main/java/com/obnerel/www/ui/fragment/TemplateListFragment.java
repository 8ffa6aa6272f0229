/*
 * Shows four template pages in a ViewPager with a tab strip kept in step with it. initView finds
 * the tab view and pager. initData builds the four child fragments and the pager adapter.
 * initListener connects tab clicks to the pager. initData and initListener both use the views that
 * initView looks up, so initView has to run first. Swiping the pager selects the matching tab, and
 * clicking a tab moves the pager, so each one drives the other.
 */
package com.obnerel.www.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.dao.LoushuDao;
import com.obnerel.www.entity.LoushuListData;
import com.obnerel.www.ui.widget.NavgiationTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表(楼书，海报，问候，配图)
 */
public class TemplateListFragment extends BaseFragment {
    private static String libraryTitle = "模板库";

    private Logger logger = LoggerFactory.getLogger(TemplateListFragment.class);

    private ArrayList<Fragment> fragments;  //Fragment 集合

    /**
     * The adapter takes both its page count and its page titles from this array, and it fetches
     * fragments by the same index. The order here must therefore match the order in which initData
     * adds fragments. An extra title without a matching fragment would make getItem fail at that
     * index.
     */
    private static final String[] titles = new String[]{"拓客楼书", "速销海报", "微信问候", "朋友圈配图"};

    private NavgiationTabView tabView;
    private ViewPager viewPager;

    private List<LoushuListData.Loushu> loushus = new ArrayList<>();
    private LoushuDao dao = new LoushuDao();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_loushu_list;
    }

    @Override
    protected void initView() {
        tabView =(NavgiationTabView)getView().findViewById(R.id.tab_navgiation);
        viewPager =(ViewPager)getView().findViewById(R.id.view_pager);

    }

    @Override
    protected void initData() {
        fragments = new ArrayList<Fragment>();
        // The first three pages all use LoushuTemplateFragment and differ only in the first
        // argument. The fourth page uses a separate class.
        final LoushuTemplateFragment loushu=LoushuTemplateFragment.newInstance("loushu","group","template");
        final LoushuTemplateFragment haibao=LoushuTemplateFragment.newInstance("haibao","group","template");
        final LoushuTemplateFragment postcards=LoushuTemplateFragment.newInstance("postcards","group","template");
        PeituTemplateFragment peitu=PeituTemplateFragment.newInstance();
        fragments.add(loushu);
        fragments.add(haibao);
        fragments.add(postcards);
        fragments.add(peitu);

        // The child fragment manager is used because the pages are nested inside this fragment.
        SellerPagerAdapter adapter =new SellerPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip matched to the page after a swipe.
                tabView.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager opens on page 0. This call marks the first tab to match, since the listener is
        // only added after the adapter is set.
        tabView.selectTab(0);
    }

    @Override
    protected void initListener() {
        tabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the position actually changes, the pager then fires onPageSelected, which
                // calls selectTab again for the same tab.
                viewPager.setCurrentItem(position);
            }
        });
    }
    /**
     * Serves the fragment list built in initData by index.
     */
    class SellerPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public SellerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Counts the titles, not the fragment list. Both hold four entries.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
