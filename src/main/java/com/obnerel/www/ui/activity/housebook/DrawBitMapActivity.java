/*
 * Renders pages of the book held by the shared HouseBookHelper one at a time in a view group and
 * saves what they produce, in one of two modes read from Constants.DRAW_BITMAP_MODE. In preview
 * mode, a PageObservable is created for each page without a reusable cached thumbnail; update
 * sends each one to onThumbReady, which saves and registers a thumbnail and then either adds the
 * next page view or posts DrawBitmapFinishEvent and finishes. In upload mode, the first page goes
 * through saveElement and every later index gets a PhotoObserver that saves each element image it
 * is sent. Each upload save calls reportProgress, which finishes with RESULT_OK once finishedCount
 * reaches totalCount. processedCount is the shared cursor into observables: each completed page
 * increments it before the next view is added, so pages are handled strictly in list order.
 */
package com.obnerel.www.ui.activity.housebook;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.NumberUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.bean.Constants;
import com.obnerel.www.bean.PageThumb;
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.Page;
import com.obnerel.www.event.DrawBitmapFinishEvent;
import com.obnerel.www.event.NotifyProgressEvent;
import com.obnerel.www.event.NotifyUploadFailEvent;
import com.obnerel.www.event.PageObservable;
import com.obnerel.www.util.BookUIUtil;
import com.obnerel.www.util.GGlide;
import com.obnerel.www.util.HouseBookHelper;
import com.obnerel.www.util.HouseBookUtil;
import com.obnerel.www.util.PageThumbHelper;
import com.obnerel.www.util.RecycleUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DrawBitMapActivity extends BaseActivity implements Observer {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private ViewGroup viewGroup;

    /**
     * Work list in rendering order, indexed by processedCount. In upload mode, entry 0 is the
     * first page and the PhotoObserver tasks follow it.
     */
    private List<PageObservable> observables = new ArrayList<>();
    /**
     * Keys are always the current size (0, 1, 2, ...), so this works as a list in completion order
     * that includes reused cached thumbnails.
     */
    private SparseArray<PageThumb> thumbs = new SparseArray<>();

    /**
     * 计算图片的总量
     */
    private int totalCount = 0;
    /**
     * 处理完成的图片的总量
     */
    private int finishedCount = 0;

    /**
     * 转换完成的图片数量
     */
    private int processedCount = 0;
    private HouseBookHelper houseBookHelper;
    private PhotoDao photoDao;
    private BookDao bookDao;
    private int mode;
    private PageThumbHelper pageThumbHelper;
    private Book book;
    /**
     * Screen and thumbnail sizes are set only in preview mode; addNextView sizes views with them
     * and is reached only from the preview path.
     */
    private float screenHeight;
    private float screenWidth;
    private float aspectRatio;
    private float thumbWidth;
    private float thumbHeight;
    /**
     * Book page count minus 2; for example, a 10-page book gives 8 PhotoObserver tasks.
     */
    private int pageCount;
    private View decorView;

    /**
     * Reads the user id from getLoginUser, so a user must be logged in. change=false lets
     * loadPagesWithThumbs reuse this thumbnail on a later run.
     */
    private PageThumb createThumb(String thumbPath, String pageId) {
        PageThumb thumb = new PageThumb();
        thumb.setPath(thumbPath);
        thumb.setUserId(AppContext.getInstance().getLoginUser().getUserId());
        thumb.setBookId(book.getId());
        thumb.setChange(false);
        thumb.setPageId(pageId);
        return thumb;
    }

    private void createPageObservable(Page page) {
        PageObservable pageObservable;
        int position, number;
        String pageId = page.getPageId();
        String pageType = page.getPageType();
        // Pages of type "type_from_page" use their 1-based page number as a 0-based position, so
        // "3" becomes 2. Any other page gets BookUIUtil.getEndPosition for the page count.
        boolean fromPage = StringUtils.equals(pageType, "type_from_page");
        if (fromPage) {
            number = NumberUtils.toInt(page.getPageNumber());
            position = number - 1;
        } else position = BookUIUtil.getEndPosition(houseBookHelper.getBook().getData().size());
        // 456 is the value update checks to send this observable to onThumbReady.
        pageObservable = new PageObservable(pageId, position,
                456, thumbWidth, thumbHeight);
        pageObservable.addObserver(this);
        observables.add(pageObservable);
    }

    private void saveElement(final PageObservable observable) {
        // Counted at once on the UI thread, before the queued save, so addCurrentView later picks
        // the following entry.
        processedCount++;
        final Bitmap bitmap = observable.getBitmap();
        final Element element = new Element();
        element.setBookId(book.getId());
        element.setIsSimple(false);
        // The book's image is set to its own id, and the element's bundle id is taken from it.
        book.setImage(book.getId());
        element.setBundleId(book.getImage());
        // Disk and database work runs on the task queue; view changes are posted back to the UI
        // thread.
        Tasks.runOnQueue(new Runnable() {
            @Override
            public void run() {
                HouseBookUtil.saveElementImage(element, bitmap, false);
                bookDao.saveOrUpdate(book);
                photoDao.saveOrUpdate(element);
                Tasks.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The finished page view is removed before the next one is added, so only
                        // one page is rendered at a time.
                        viewGroup.removeView(observable.getView());
                        if (processedCount < observables.size()) {
                            addCurrentView();
                        }
                        reportProgress();
                    }
                });
            }
        });
    }

    private void onThumbReady(PageObservable pageObservable) {
        // Unlike saveElement, the thumbnail file is saved inline, without going through the task
        // queue.
        processedCount++;
        logger.d("update pageObservable.getPosition():" + pageObservable.getPageNumber());
        Bitmap bitmap = pageObservable.getBitmap();
        File thumbFile = HouseBookUtil.saveThumbnail(bitmap);
        PageThumb thumb = createThumb(thumbFile.getPath(), pageObservable.getId());
        AppContext.getInstance().getPageThumbHelper().addThumb(thumb);
        thumbs.put(thumbs.size(), thumb);
        viewGroup.removeView(pageObservable.getView());
        // Detaching observers stops further updates from a page that is already done.
        pageObservable.deleteObservers();
        // When every observable is done, the posted thumbs include any cached thumbnails reused in
        // loadPagesWithThumbs.
        if (processedCount < observables.size()) {
            addNextView();
        } else {
            EventHub.post(new DrawBitmapFinishEvent(thumbs));
            finish();
        }
    }

    @Override
    protected void beforeInitView() {
        // The decor view is captured before setContentView so that the system UI is hidden from
        // the start.
        decorView = getWindow().getDecorView();
        BookUIUtil.hideSystemUI(this, decorView);
        setContentView(R.layout.activity_draw_bitmap);
        houseBookHelper = AppContext.getInstance().getHouseBookHelper();
        pageThumbHelper = AppContext.getInstance().getPageThumbHelper();
        book = houseBookHelper.getBook();
        mode = getIntent().getIntExtra(Constants.DRAW_BITMAP_MODE, 0);
    }

    @Override
    protected void initView() {
        viewGroup = (ViewGroup) findViewById(R.id.view_group);
    }

    @Override
    protected void initData() {
        // initByMode must run first, because loadByMode relies on pageCount, the DAOs and the
        // thumbnail sizes it sets.
        initByMode();
        loadByMode();
    }

    private void initByMode() {
        // Computed in both modes, but only createPhotoObservables reads it.
        pageCount = houseBookHelper.getBook().getData().size() - 2;
        switch (mode) {
            case Constants.DRAW_BITMAP_MODE_UPLOAD:
                photoDao = new PhotoDao();
                bookDao = new BookDao();
                break;
            case Constants.DRAW_BITMAP_MODE_PREVIEW:
                screenWidth = HouseBookUtil.getActivityWidth(this);
                screenHeight = HouseBookUtil.getActivityHeight(this);
                aspectRatio = screenHeight / screenWidth;
                // Two thumbnails per row with dp_30 of total margin. For example, at 1080x1920
                // with dp_30 = 90px: (1080 - 90) / 2 = 495 wide, and 495 × 1920/1080 ≈ 880 high.
                thumbWidth = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.dp_30)) / 2;
                thumbHeight = thumbWidth * aspectRatio;
                break;
        }
    }

    private void loadByMode() {
        switch (mode) {
            case Constants.DRAW_BITMAP_MODE_UPLOAD:
                // The +1 covers the first page's saveElement. Every photo save and the first page
                // each call reportProgress once; for example, 12 photos give totalCount 13.
                totalCount = countPages();
                // The first page's observable is added before the photo tasks, so processedCount 0
                // refers to it.
                addFirstView();
                createPhotoObservables();
                break;
            case Constants.DRAW_BITMAP_MODE_PREVIEW:
                loadPagesWithThumbs();
                break;
        }
    }

    private void loadPagesWithThumbs() {
        // With no cached thumbnails for this book, every page is rendered.
        if (pageThumbHelper.getThumbMap().get(book.getId()) == null) {
            List<Page> pages = houseBookHelper.getBook().getData();
            for (Page page : pages) {
                createPageObservable(page);
            }
            addNextView();
        } else {
            List<Page> pages = houseBookHelper.getBook().getData();
            for (Page page : pages) {
                // "map" pages are neither reused nor rendered.
                if (StringUtils.equals(page.getPageType(), "map")) continue;
                boolean flag = false;
                for (PageThumb pageThumb : pageThumbHelper.getThumbMap().get(book.getId())) {
                    if (StringUtils.equals(page.getPageId(), pageThumb.getPageId())) {
                        // A matching thumbnail marked as changed is passed over. The page is
                        // re-rendered unless another matching, unchanged thumbnail follows.
                        if (pageThumb.isChange()) continue;
                        flag = true;
                        thumbs.put(thumbs.size(), pageThumb);
                        break;
                    }
                }
                if (!flag) {
                    createPageObservable(page);
                }
            }
            // Finishes at once when the reused thumbnails number one less than the page count, for
            // example 7 cached for an 8-page book; otherwise rendering starts.
            if (houseBookHelper.getBook().getData().size() - 1 == thumbs.size()) {
                EventHub.post(new DrawBitmapFinishEvent(thumbs));
                finish();
            } else addNextView();
        }
    }

    private void addNextView() {
        if (observables.size() != 0) {
            // processedCount points at the next unrendered observable. Its view is added at full
            // screen size, and the page reports back through the observable.
            PageObservable current = observables.get(processedCount);
            int position = current.getPageNumber();
            View pageView = houseBookHelper.createPageView(this, position, current);
            viewGroup.addView(pageView, (int) screenWidth, (int) screenHeight);
        }
    }

    /**
     * 统计图片张数
     */
    private int countPages() {
        return houseBookHelper.countPhotosInBook() + 1;
    }

    /**
     * 第一页按 dp_81 的宽度和屏幕宽高比绘制
     */
    public void addFirstView() {
        // The first page is drawn dp_81 wide with the screen's aspect ratio; for example, 243px at
        // 1080x1920 gives a height of 432.
        float width = getResources().getDimensionPixelOffset(R.dimen.dp_81);
        float screenHeight = HouseBookUtil.getActivityHeight(this);
        float screenWidth = HouseBookUtil.getActivityWidth(this);
        float height = width * (screenHeight / screenWidth);
        Page page = houseBookHelper.getBook().getData().get(0);
        String pageId = page.getPageId();
        // 567 is the value update checks to send this observable to saveElement.
        PageObservable pageObservable = new PageObservable(pageId, 0, 567, (int) width, (int) height);
        pageObservable.addObserver(this);
        observables.add(pageObservable);
        View view = houseBookHelper.createPageView(this, 0, pageObservable);
        viewGroup.addView(view, (int) screenWidth, (int) screenHeight);
    }

    /**
     * 生成处理任务
     */
    public void createPhotoObservables() {
        for (int i = 0; i < pageCount; i++) {
            // Each page's observer waits for exactly as many saves as countPhotosOnPage(i)
            // reports.
            PhotoObserver photoObserver = new PhotoObserver(houseBookHelper.countPhotosOnPage(i));
            // These observables are not registered with the activity, so its update never sees
            // them; only their PhotoObserver handles them.
            PageObservable pageObservable = new PageObservable(i, 678);
            pageObservable.addObserver(photoObserver);
            observables.add(pageObservable);
        }
        logger.d("subjectList Size: " + observables.size());
    }

    @Override
    protected void initListener() {
    }

    /**
     * 开始下一次PageObservable处理
     */
    private void addCurrentView() {
        // Queued UI callbacks can arrive after onDestroy has cleared the helper; this guard stops
        // them from adding views.
        if (houseBookHelper == null) return;
        View pageView = houseBookHelper.createPageView(this, observables.get(processedCount).getPageNumber(), observables.get(processedCount));
        // Added without an explicit size, unlike addNextView.
        viewGroup.addView(pageView);
    }

    /**
     * 上传进度
     */
    private void reportProgress() {
        finishedCount++;
        // Computed fresh on every call as round(20 / totalCount): 13 gives 2, and 50 gives 0.
        int progress = Math.round(20 / (float) totalCount);
        EventHub.post(new NotifyProgressEvent(book.getId(), progress));
        // Resetting both counters to zero, together with the non-zero checks, keeps later calls
        // from finishing a second time.
        if (finishedCount != 0 && totalCount != 0 && finishedCount == totalCount) {
            logger.d("progress bitmap finish");
            finishedCount = 0;
            totalCount = 0;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 删除所有已注册的observers
     */
    private void deleteAllObservers() {
        for (PageObservable observable : observables) {
            observable.deleteObservers();
        }
    }


    /**
     * Back presses are ignored. The screen closes through the completion paths or the
     * upload-failure event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        logger.d("Draw bitmap onDestroy");
        super.onDestroy();
        AppContext.getInstance().getPageThumbHelper().release(book.getId());
        // Detaching every observer and clearing the helper keep late notifications and callbacks
        // from driving a finished activity.
        deleteAllObservers();
        houseBookHelper = null;
        GGlide.clearMemory();
        RecycleUtil.scheduleGc();
    }

    @Subscribe
    public void onNotifyUploadFailEvent(NotifyUploadFailEvent onNotifyUploadFailEvent) {
        // Only a failure for this activity's book stops it.
        if (StringUtils.equals(onNotifyUploadFailEvent.getBookId(), book.getId())) {
            logger.d("upload fail");
            finishedCount = 0;
            totalCount = 0;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BookUIUtil.hideSystemUI(this, decorView);
    }

    @Override
    public void update(Observable observable, Object data) {
        PageObservable pageObservable = (PageObservable) observable;
        // 456 and 567 match the values given when preview observables and the first-page
        // observable are created; other values are ignored.
        switch (pageObservable.getPageCount()) {
            case 456:
                onThumbReady(pageObservable);
                break;
            case 567:
                saveElement(pageObservable);
                break;
        }
    }

    /**
     * 用于处理并保存图片
     */
    private class PhotoObserver implements Observer {

        /**
         * 用于计算处理是否已经完成的计数器
         */
        private int updateCount = 0;
        /**
         * 计数器检测值
         */
        private int expectedCount;


        /**
         * The number of saves this page's observer must see before the page counts as done.
         */
        public PhotoObserver(int expectedCount) {
            this.expectedCount = expectedCount;
        }

        @Override
        public void update(Observable observable, Object data) {
            final PageObservable pageObservable = (PageObservable) observable;
            final Bitmap bitmap = pageObservable.getBitmap();
            // Each notification carries a single Element, so each call saves one photo image.
            final Element element = (Element) data;
            Tasks.runOnQueue(new Runnable() {
                @Override
                public void run() {
                    HouseBookUtil.saveElementImage(element, bitmap, true);
                    photoDao.saveOrUpdate(element);
                    Tasks.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page advances only once all of its photos have been saved (counted
                            // here, after each save); each photo still reports progress on its own.
                            if (++updateCount == expectedCount) {
                                processedCount++;
                                /* 在removeAllViews前回收当前View占用的内存 */
                                RecycleUtil.recycleView((ViewGroup) pageObservable.getView().getParent());

                                // The whole group is cleared, whereas saveElement removes only its
                                // own view.
                                viewGroup.removeAllViews();
                                pageObservable.deleteObservers();
                                // The next entry is added only if one remains; the last page
                                // leaves finishing to reportProgress.
                                if (processedCount < observables.size()) {
                                    addCurrentView();
                                }
                            }
                            reportProgress();
                        }
                    });
                }
            });
        }
    }
}
