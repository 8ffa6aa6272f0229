/*
 * Gives empty bodies for all three ViewPager page-change callbacks, so a subclass overrides only
 * the callbacks it needs and the rest do nothing.
 */
package com.galvafen.library.core.event.extend;

import android.support.v4.view.ViewPager;

/**
 * Page Change Listener
 * ViewPager
 */
public abstract class OnPageChangeAdapter implements
        ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }
}
