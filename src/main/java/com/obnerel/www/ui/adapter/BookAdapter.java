/*
 * Pages through a book from `HouseBookHelper`, one view per page, in a `ViewPager`. The map
 * position comes from `BookUIUtil.getMapPagePosition`. It is served by a single `CustomMapView`
 * that is created lazily and kept across page changes. Every other position builds a new
 * `HouseBookView`, which is recycled when it leaves the pager. The map's view is paused and
 * resumed as its page leaves and enters. `onPause`, `onResume` and `onRecycle` pass the host's
 * lifecycle on to that map.
 */
package com.obnerel.www.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.library.ui.listener.Pausable;
import com.galvafen.library.ui.listener.Recyclable;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Page;
import com.obnerel.www.ui.activity.housebook.HouseBookActivity;
import com.obnerel.www.ui.widget.CustomMapView;
import com.obnerel.www.ui.widget.HouseBookView;
import com.obnerel.www.util.BookUIUtil;
import com.obnerel.www.util.HouseBookHelper;
import com.obnerel.www.util.RecycleUtil;

/**
 * 房书翻页适配器
 */

public class BookAdapter extends PagerAdapter implements Pausable, Recyclable {
    private Context context;
    private HouseBookHelper helper;
    private Book book;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private CustomMapView mapView;

    private HouseBookView.OnHandleEditMenuListener editMenuListener;

    public BookAdapter(Context ctx, HouseBookHelper helper, HouseBookView.OnHandleEditMenuListener editMenuListener) {
        this.context = ctx;
        this.helper = helper;
        // The book is read once here, but `getCount` checks its page list size on every call.
        this.book = this.helper.getBook();
        this.editMenuListener = editMenuListener;
        //延迟400毫秒创建地图页
        Tasks.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapView == null) {
                    mapView = new CustomMapView(context, BookAdapter.this.helper, BookAdapter.this.editMenuListener);
                }
            }
        }, 400);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return book.getData().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes the pager drop and rebuild every page on `notifyDataSetChanged`.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The map view is only paused and detached, never recycled, so the same instance can be
        // reattached later.
        if (object instanceof CustomMapView) {
            logger.d("CustomMapView onPause");
            CustomMapView mapView = (CustomMapView) object;
            mapView.getTencentMapView().onPause();
            container.removeView((View) object);
        } else {
            container.removeView((View) object);
            //切换页面时手动回收 view
            RecycleUtil.recycleView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object views;
        if (position == BookUIUtil.getMapPagePosition(getCount())) {
            if (this.mapView == null) {
                this.mapView = new CustomMapView(context, helper, editMenuListener);
            }
            // The local alias lets both this branch and the timer share `this.mapView` as the
            // single instance.
            CustomMapView mapView = this.mapView;
            logger.d("CustomMapView onResume");
            mapView.getTencentMapView().onResume();
            // The context must be a `HouseBookActivity`; its edit state is passed to the map as 1
            // or 0.
            boolean editing = ((HouseBookActivity) context).isEditMode();
            mapView.setEditMode(editing ? 1 : 0);
            views = mapView;
        } else {
            try {
                Page page = book.getData().get(position);
                // Page numbers are 1-based: position 0 is labelled "1".
                page.setPageNumber("" + (position + 1));
                views = new HouseBookView(context, page, editMenuListener);
            } catch (Exception e) {
                logger.e("failed to init HouseBookView:", e);
                views = null;
            }
        }
        // Without a container the view is built and returned but not attached.
        if (container != null) {
            container.addView((View) views);
        }

        return views;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            logger.d("BookAdapter onPause");
            mapView.getTencentMapView().onPause();
        }
    }

    @Override
    public void onRecycle() {
        if (mapView != null) {
            mapView.onRecycle();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            logger.d("BookAdapter onResume");
            mapView.getTencentMapView().onResume();
        }
    }
}
