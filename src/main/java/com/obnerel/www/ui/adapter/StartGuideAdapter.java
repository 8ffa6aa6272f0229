/*
 * Pages through a fixed list of prebuilt views in a ViewPager, adding a page's view when the page
 * is created and removing it when the page is destroyed.
 */
package com.obnerel.www.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class StartGuideAdapter extends PagerAdapter {

    private List<View> pages;

    public StartGuideAdapter(List<View> pages) {
        this.pages = pages;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only with a ViewPager. A view can
     * have only one parent, so each page's view is removed here before it can be added again.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The view itself is the page key, which isViewFromObject checks by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so nothing is restored when the pager is recreated.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

}
