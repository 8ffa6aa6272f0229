/*
 * An auto-playing image carousel built entirely in code. setImagesUrl tears down any previous
 * pager and dots, then builds a ViewPager with one ImageView per URL and a row of dots aligned to
 * the bottom. It also starts a repeating task on handler that advances one page every PLAY_DELAY
 * milliseconds and wraps to the first page. The task and page-change callbacks keep the dots in
 * step with the current page. Attach and detach restart and stop that task. With no URLs the
 * layout has no children, viewPager and pointLayout stay null, and the task does nothing.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvafen.library.util.AndroidUtils;
import com.obnerel.www.R;
import com.obnerel.www.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：按图片地址一页一张图自动轮播，底部一排指示点。
 * 没有图片时不含任何子控件（MarkFragment 以 getChildCount() 判断是否留出轮播图的高度）。
 */
public class FlyBanner extends RelativeLayout {

    /** 自动翻页间隔 */
    private static final int PLAY_DELAY = 3000;

    /**
     * viewPager and pointLayout are null whenever there are no images, and every method that uses
     * them checks for that first.
     */
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Remembered so that dots built later by setImagesUrl get the visibility requested earlier.
     */
    private boolean pointsVisible = true;
    private OnItemClickListener onItemClickListener;
    /**
     * Created with the view, so playTask runs on the thread that constructed the banner.
     */
    private Handler handler = new Handler();

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Needs at least two images. For example, with three images on page 2, (2 + 1) % 3 =
            // 0, so it wraps to the first page. Once the check fails, the task is not posted again
            // and the loop ends.
            if (viewPager != null && imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public FlyBanner(Context context) {
        super(context);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置轮播的图片地址；null 或空列表清空轮播图
     */
    public void setImagesUrl(List<String> urls) {
        // Stopping the old task and clearing the old views first means two play loops never run at
        // once, and stale pages never stay on screen.
        handler.removeCallbacks(playTask);
        removeAllViews();
        viewPager = null;
        pointLayout = null;
        // Copied so later changes to the caller's list cannot change the page count under the
        // adapter.
        imageUrls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        if (imageUrls.isEmpty()) {
            return;
        }

        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(getContext());
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        // Each dot is 6dp square, with 3dp on each side, so neighbouring dots sit 6dp apart.
        int size = AndroidUtils.dpToPx(getContext(), 6);
        int margin = AndroidUtils.dpToPx(getContext(), 3);
        for (int i = 0; i < imageUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            pointLayout.addView(point, params);
        }
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.bottomMargin = AndroidUtils.dpToPx(getContext(), 8);
        addView(pointLayout, pointParams);
        pointLayout.setVisibility(pointsVisible ? VISIBLE : GONE);
        // New dots have no background until selectPoint gives them one, so this call is what makes
        // them visible.
        selectPoint(0);

        // Posted even for a single image. The first run then fails the size check and does not
        // post again.
        handler.postDelayed(playTask, PLAY_DELAY);
    }

    /**
     * 是否显示指示点
     */
    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        if (pointLayout != null) {
            pointLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void selectPoint(int position) {
        // Every dot is reset on each call, so only the dot for the current page looks selected.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.shape_home_banner_point_selected : R.drawable.shape_home_banner_point_normal);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting means repeated attaches never stack several loops.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task when the view leaves the window, so it no longer runs against the
        // detached view.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is fixed when the page is created, so the listener receives the
                        // page's index in imageUrls.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            PhotoLoader.loadUrl(getContext(), imageUrls.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the ImageView itself, which is why it can
            // be removed directly.
            container.removeView((View) object);
        }
    }
}
