/*
 * A ViewPager whose touch interception catches the IllegalArgumentException the superclass can
 * throw and answers false, so a bad multi-touch event goes on to the page instead of ending the
 * app.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * BaseViewPagerActivity 的分页控件。页面可以是可缩放的图片（LookImagesActivity 的 PhotoView），
 * 多指缩放时 ViewPager 拦截触摸会抛出 IllegalArgumentException（pointerIndex out of range），
 * 这里把它当作不拦截。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Only this event is let through; the next event calls the superclass again as usual.
            return false;
        }
    }
}
