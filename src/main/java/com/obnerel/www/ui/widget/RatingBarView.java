/*
 * A horizontal row of five star images, built once when the view is constructed. setRating only
 * swaps each star's drawable between on and off, so getChildAt(i) depends on the five stars being
 * this layout's only children.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnerel.www.R;

/**
 * 经纪人等级星星：一排 5 颗星，setRating(n) 点亮前 n 颗。
 */
public class RatingBarView extends LinearLayout {

    /** 星星总数，等级最多 5 级 */
    private static final int STAR_COUNT = 5;

    public RatingBarView(Context context) {
        super(context);
        init();
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Converts 12 dp and 2 dp to pixels by the screen density and truncates the result: at
        // density 1.5 a star is 18 px with a 3 px gap.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = gap;
            addView(star, lp);
        }
        // Every star starts off until a caller sets a rating.
        setRating(0);
    }

    /** 点亮前 rating 颗星，超出范围的取 0..5 */
    public void setRating(int rating) {
        // setRating(7) lights five stars, and setRating(-1) lights none.
        int lit = Math.max(0, Math.min(rating, STAR_COUNT));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < lit ? R.drawable.ic_rating_star_on : R.drawable.ic_rating_star_off);
        }
    }
}
