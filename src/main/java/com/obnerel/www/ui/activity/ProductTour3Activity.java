/*
 * Runs a five-page swipe tour in a ViewPager whose pages are fragments built from one layout each,
 * then hands off to the main screen. initView wires the skip and next buttons, the adapter, a page
 * transformer and a scroll listener. The transformer fades and slides child views found by id,
 * while the listener changes the pager background and button visibility by page index. Reaching
 * page 4 or pressing skip calls goToMain, which starts MainActivity and finishes this activity.
 * Back steps one page at a time until page 0. The shared backgroundColorApplied flag limits
 * repainting the pager background to scrolls that cross the page 3 boundary.
 */
package com.obnerel.www.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.galvafen.library.ui.extend.BaseFragment;
import com.galvafen.library.ui.extend.BaseFragmentActivity;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.ui.fragment.ProductTourFragment;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

public class ProductTour3Activity extends BaseFragmentActivity {
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Tracks whether the pager currently has its light colour; starting true means scrolling on
     * the first pages changes nothing until page 3 is passed.
     */
    boolean backgroundColorApplied = true;
    Button skipButton;
    ImageButton nextButton;

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps positions 0 to 4 to one layout each; any other position yields null, which getCount
         * keeps the pager from asking for.
         */
        public BaseFragment getFragment(int position) {
            ProductTourFragment tmp = null;
            switch (position) {
                case 0:
                    tmp = ProductTourFragment.newInstance(R.layout.welcome_fragment01);
                    break;
                case 1:
                    tmp = ProductTourFragment.newInstance(R.layout.welcome_fragment02);
                    break;
                case 2:
                    tmp = ProductTourFragment.newInstance(R.layout.welcome_fragment03);
                    break;
                case 3:
                    tmp = ProductTourFragment.newInstance(R.layout.welcome_fragment04);
                    break;
                case 4:
                    tmp = ProductTourFragment.newInstance(R.layout.welcome_fragment5);
                    break;
                default:
                    break;
            }
            return tmp;
        }

        @Override
        public int getCount() {
            // Must match the cases in getFragment; raising it without adding a case would hand the
            // pager a null fragment.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On page 0 back leaves as usual; on any later page it moves one page back instead, e.g. page
     * 2 goes to page 1.
     */
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Holds pages in place during a swipe and animates their content instead: position is the
     * page's offset in page widths, from -1 (fully left) through 0 (centred) to 1 (fully right).
     */
    public class CrossfadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            int pageWidth = page.getWidth();

            View backgroundView = page.findViewById(R.id.welcome_fragment);
            View heading = page.findViewById(R.id.heading);
            View content = page.findViewById(R.id.content);
            View w01 = page.findViewById(R.id.welcome_01);
            View w02 = page.findViewById(R.id.welcome_02);
            View w03 = page.findViewById(R.id.welcome_03);
            View w04 = page.findViewById(R.id.welcome_04);
            // Offsetting by width times -position cancels the pager's own scroll, so with width
            // 1080 and position 0.25 the page gets -270 and stays put.
            if (0 <= position && position < 1) {
                ViewHelper.setTranslationX(page, pageWidth * -position);
            }
            if (-1 < position && position < 0) {
                ViewHelper.setTranslationX(page, pageWidth * -position);
            }

            // Only pages partly on screen are animated; fully off-screen pages and the exactly
            // centred page are not touched here.
            if (position <= -1.0f || position >= 1.0f) {
            } else if (position == 0.0f) {
            } else {
                if (backgroundView != null) {
                    // Alpha falls linearly with distance: position 0.25 or -0.25 gives 0.75.
                    ViewHelper.setAlpha(backgroundView, 1.0f - Math.abs(position));
                }

                if (heading != null) {
                    // Heading and content slide a full width times position, so at 0.25 and width
                    // 1080 they move 270 pixels while the page itself stays still.
                    ViewHelper.setTranslationX(heading, pageWidth * position);
                    ViewHelper.setAlpha(heading, 1.0f - Math.abs(position));
                }

                if (content != null) {
                    ViewHelper.setTranslationX(content, pageWidth * position);
                    ViewHelper.setAlpha(content, 1.0f - Math.abs(position));

                }

                if (w01 != null) {
                    // These views move half as far for a parallax step; pageWidth / 2 is integer
                    // division, so width 1080 gives 540 and position 0.25 gives 135.
                    ViewHelper.setTranslationX(w01, pageWidth /2 * position);
                    ViewHelper.setAlpha(w01, 1.0f - Math.abs(position));

                }

                if (w02 != null) {
                    ViewHelper.setTranslationX(w02, pageWidth /2 * position);
                    ViewHelper.setAlpha(w02, 1.0f - Math.abs(position));

                }

                if (w03 != null) {
                    ViewHelper.setTranslationX(w03, pageWidth /2 * position);
                    ViewHelper.setAlpha(w03, 1.0f - Math.abs(position));

                }

                if (w04 != null) {
                    ViewHelper.setTranslationX(w04, pageWidth /2 * position);
                    ViewHelper.setAlpha(w04, 1.0f - Math.abs(position));

                }
            }
        }
    }

    /**
     * The translucent status flag is set before setContentView so the layout is drawn under the
     * status bar from the start.
     */
    @Override
    protected void beforeInitView() {
        // 透明状态栏,会盖住Activity界面(app的actionbar)
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_tutorial);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * Finishing here keeps back from returning to the tour; the transition override comes after
     * startActivity and finish so it applies to this switch.
     */
    private void goToMain() {
        Intent intent = new Intent(AppContext.getAppContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected void initView() {
        skipButton = Button.class.cast(findViewById(R.id.skip));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        nextButton = ImageButton.class.cast(findViewById(R.id.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button is hidden from page 3 on, so this only advances from pages 0 to
                // 2.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new CrossfadePageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // position is the leftmost visible page, so 3 with a positive offset means a swipe
                // from page 3 towards page 4; the flag makes each colour change happen once per
                // crossing rather than on every scroll frame.
                if (position == 3 && positionOffset > 0) {
                    if (backgroundColorApplied) {
                        viewPager.setBackgroundColor(Color.TRANSPARENT);
                        backgroundColorApplied = false;
                    }
                } else {
                    if (!backgroundColorApplied) {
                        viewPager.setBackgroundColor(getResources().getColor(R.color.primary_material_light));
                        backgroundColorApplied = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 hides both buttons, pages 0 to 2 show them, and selecting page 4 leaves
                // the tour for the main screen.
                if (position == 3) {
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    if (position < 3) {
                        skipButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        if (position == 4) {
                            goToMain();
                        }
                    }
                }
            }
        });
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewPager is only assigned in initView, so it is checked before the listeners added
        // there are removed.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }
}
