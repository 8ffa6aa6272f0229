/*
 * Shows one photo element of a book page in a zoomable image view and keeps the element's zoom/pan
 * matrix in step with what the user does. Loading starts from onSizeChanged once a photo is set
 * and the view has a non-zero size. Glide decodes the bundled asset or local file at a size
 * computed from the source bounds and the view size, redraws it into an RGB_565 bitmap, then
 * restoreMatrix reapplies the saved matrix and the load listener fires. While attached to a window
 * the view is on the event bus, handling save requests, edit-mode changes that show or hide the
 * change-photo button, and replace events that attach an observer to swap in a picked image.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.photoview.PhotoViewAttacher;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.NumberUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.entity.Element;
import com.obnerel.www.entity.PageInfo;
import com.obnerel.www.event.BookModeChangeEvent;
import com.obnerel.www.event.GuideMateriaEvent;
import com.obnerel.www.event.PageChangeEvent;
import com.obnerel.www.event.ReplacePhotoEvent;
import com.obnerel.www.event.SavePhotoMatrixEvent;
import com.obnerel.www.ui.activity.housebook.SelectPhotoActivity;
import com.obnerel.www.util.GGlide;
import com.obnerel.www.util.PhotoViewUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * 照片
 */
public class HPhotoView extends RelativeLayout implements View.OnClickListener,
        PhotoViewAttacher.OnMatrixChangedListener {

    /**
     * The element being shown; setPhoto ignores null, so once set it stays non-null.
     * ReplacePhotoObserver reads and changes it directly.
     */
    Element photo;
    private PageInfo pageInfo;
    /**
     * Makes the matrix path and the replace path post PageChangeEvent at most once; only a
     * BookModeChangeEvent clears it again.
     */
    private boolean pageChanged;

    private OnLoadFinishListener loadFinishListener;

    /**
     * Pixel size from onSizeChanged, used as the bound for the decode size; zero until the first
     * layout.
     */
    private float viewHeight;
    private float viewWidth;
    private float scale;

    public PhotoViewAttacher photoViewAttacher;
    /**
     * Static, so it is shared by every instance in the process and the guide event is posted once
     * in total, not once per view.
     */
    private static boolean showGuide = true;

    /**
     * Package-private so ReplacePhotoObserver can post its work onto this view's UI thread.
     */
    ImageView imageView;

    private ImageView guideView;

    Logger logger;

    private Context context;

    /**
     * Only the change-photo button registers this view as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_photo:// 点击选择图片
                openPhotoSelector();
                break;
        }
    }

    /**
     * The picked image comes back as a ReplacePhotoEvent, which is matched against the bundle id
     * sent here.
     */
    private void openPhotoSelector() {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        intent.putExtra("params_bundle_id", photo.getBundleId());
        getContext().startActivity(intent);
    }

    private void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }


    private void loadElement(Element element) {
        // 加载默认图片还是本地图片
        if (pageInfo != null && photo.isSimple()) {
            loadFromUri(Uri.parse("file:///android_asset/images/" + NumberUtils.toInt(pageInfo.getTypeNumber()) + "_" + getTag()));
        } else if (StringUtils.isNotEmpty(element.getLocalPath()) &&
                FileUtils.checkFilePathExists(element.getLocalPath())) {
            loadFromPath(element.getLocalPath());
        }
    }

    /**
     * The target is sized to the computed decode size so Glide fetches at that size. The bitmap
     * must be shown before the matrix is restored so the attacher works on the new drawable.
     */
    private void loadFromUri(final Uri uri) {
        logger.d("load_Uri:" + uri);
        final int[] results = decodeUriSize(uri);
        logger.d("load_Uri_results:"+results[0]+", "+results[1]);
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .transform(new ScaleBitmapTransformation(getContext(), uri.toString()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>(results[0], results[1]) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        logger.d("load_Uri:" + uri + ", resource.getWidth():" + resource.getWidth() + " resource.getHeight():" + resource.getHeight());
                        showBitmap(resource);
                        restoreMatrix();
                        if (loadFinishListener != null) {
                            loadFinishListener.onLoadFinish(HPhotoView.this, photo);
                        }

                    }
                });
    }

    /**
     * Same pipeline as loadFromUri but for a file path; package-private so ReplacePhotoObserver
     * can reload after a swap.
     */
    void loadFromPath(final String path) {
        logger.d("load_path:" + path);
        final int[] results = decodePathSize(path);
        logger.d("load_results:"+results[0]+", "+results[1]);
        Glide.with(context)
                .load(path)
                .asBitmap()
                .transform(new ScaleBitmapTransformation(getContext(), path))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>(results[0], results[1]) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                logger.d("load_resource.getWidth():" + resource.getWidth() + " resource.getHeight():" + resource.getHeight());
                showBitmap(resource);
                restoreMatrix();
                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinish(HPhotoView.this, photo);
                }

            }
        });
    }

    /**
     * Compares the Arrays.toString text of the new values, such as "[1.0, 0.0, ...]", with the
     * stored string. It posts a page change only when a stored value exists and differs, so a
     * photo with no stored matrix never marks the page changed here.
     */
    private void notifyMatrixChanged(Float[] matrices) {
        String matrixValues = Arrays.toString(matrices);
        String targetValues = StringUtils.isEmpty(photo.getMatrixValues()) ? "" : photo.getMatrixValues();
        if (StringUtils.isNotEmpty(targetValues) && !StringUtils.equals(matrixValues, targetValues)) {
            logger.d("run");
            if (!pageChanged) {
                EventHub.post(new PageChangeEvent(pageInfo.getPageId()));
                pageChanged = true;
            }
        }
    }

    /**
     * Runs on every matrix change and on a SavePhotoMatrixEvent. The change check runs before the
     * element is updated with the new values.
     */
    private void saveMatrix() {
        if (photoViewAttacher != null) {
            Float[] matrices = photoViewAttacher.save();
            notifyMatrixChanged(matrices);
            photo.setMatrix(matrices);
        }
    }

    /**
     * 优化加载大图内存控制
     */
    private static class ScaleBitmapTransformation extends BitmapTransformation {
        /**
         * Source path or URI text; it only forms the cache id.
         */
        private String path;

        /**
         * One instance per load, keyed by the source it will transform.
         */
        public ScaleBitmapTransformation(Context context, String path) {
            super(context);
            this.path = path;
        }


        /**
         * Glide's cache key for the transformed result, so the same source reuses the cached
         * output; for example "/sdcard/a.jpg" gives "/sdcard/a.jpg_transform_id".
         */
        @Override
        public String getId() {
            return path + "_transform_id";
        }

        /**
         * Stretches the whole decoded bitmap into an outWidth by outHeight RGB_565 bitmap from
         * GGlide; the source rectangle fills the target, so aspect ratio follows the target size.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = GGlide.getBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()),
                    new Rect(0, 0, outWidth, outHeight), null);
            return result;
        }
    }

    /**
     * Called after the bitmap is shown and the matrix restored.
     */
    public interface OnLoadFinishListener {
        void onLoadFinish(HPhotoView view, Element element);
    }

    private int[] decodeUriSize(Uri uri) {
        List<String> paths = uri.getPathSegments();
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < paths.size(); i++) {
            if (i == paths.size() - 1) {
                builder.append(paths.get(i));
            } else {
                builder.append(paths.get(i)).append(File.separator);
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeStream(FileUtils.assetFile2Stream(context, builder.toString()), new Rect(), options);
        options.inJustDecodeBounds = false;

        return PhotoViewUtil.computeSize(options.outWidth, options.outHeight, viewWidth, viewHeight);
    }

    /**
     * Bounds-only decode of a file, then the same size calculation as for assets.
     */
    private int[] decodePathSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        return PhotoViewUtil.computeSize(options.outWidth, options.outHeight, viewWidth, viewHeight);
    }

    /**
     * A saved matrix wins; otherwise the attacher gets the scale field.
     */
    private void restoreMatrix() {
        logger.d("mPhoto.getMatrixValues():" + photo.getMatrixValues());
        if (photo.getMatrix() != null) {
            photoViewAttacher.restore(photo.getMatrix());
        } else {
            photoViewAttacher.setScale(scale);
        }
    }

    //// ---- Event Process ---- ////

    @Subscribe
    public void onSavePhotoMatrixEvent(SavePhotoMatrixEvent event) {
        // The event's id is compared with this page's number, so every photo view on that page
        // saves at once.
        if (StringUtils.equals(event.getBundleId(), pageInfo.getPageNumber())) {
            logger.d("save:" + event.getBundleId());
            saveMatrix();
        }
    }

    /**
     * Clearing pageChanged lets the next edit session post its own page change; edit mode shows
     * the change-photo button.
     */
    @Subscribe
    public void OnBookModeChangeEvent(BookModeChangeEvent event) {
        pageChanged = false;
        setGuideVisible(event.getBookMode());
    }

    /**
     * Only the view whose element has the event's bundle id reacts. The swap itself happens later,
     * when the image info notifies the observer.
     */
    @Subscribe
    public void OnReplacePhotoEvent(ReplacePhotoEvent event) {
        if (StringUtils.equals(photo.getBundleId(), event.getBundleId())) {
            if (!pageChanged) {
                EventHub.post(new PageChangeEvent(pageInfo.getPageId()));
                pageChanged = true;
            }
            event.getSysImageInfo().addObserver(replaceObserver);
        }
    }

    /**
     * One observer per view, made in the constructor; java.util.Observable does not add the same
     * observer twice.
     */
    private Observer replaceObserver;

    //// ---- Setter ---- ////
    public void setGuideVisible(boolean visible) {
        // Showing the button in edit mode also triggers the one-time guide.
        if (visible) {
            guideView.setVisibility(VISIBLE);
            showGuideOnce();
        } else {
            guideView.setVisibility(GONE);
        }
    }

    /**
     * Posts the guide once per process because the flag is static.
     */
    private void showGuideOnce() {
        if (showGuide) {
            showGuide = false;
            EventHub.post(new GuideMateriaEvent(imageView, guideView));
        }
    }

    //// ---- Override ---- ////

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // After children handle the event, a move asks the parent not to intercept, so drags pan
        // the photo instead of scrolling the parent, and is reported as consumed. A cancel lets
        // the parent intercept again.
        boolean ret = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return ret;
    }

    //// ---- Getter ---- ////

    public Element getPhoto() {
        return photo;
    }

    /**
     * Events arrive only while attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventHub.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.unregister(this);
    }

    /**
     * Fires for every zoom or pan, including the restore after a load, and writes the result back
     * to the element.
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        saveMatrix();
    }

    /**
     * Each size change with a photo set and a non-zero size starts a fresh load.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        if (photo != null && viewHeight != 0 && viewWidth != 0) {
            loadElement(photo);
        }
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        this.loadFinishListener = onLoadFinishListener;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Null is ignored, so an existing photo is kept.
     */
    public void setPhoto(Element photo) {
        if (photo != null) {
            this.photo = photo;
        }
    }

    public HPhotoView(Context context) {
        this(context, null);
    }

    /**
     * 照片、可缩放拖动的 attacher 和编辑模式下的“更换”按钮
     */
    public HPhotoView(Context context, AttributeSet attrs) {
        // Inflates the layout, wraps the image view with the attacher and links a replace observer
        // back to this view.
        super(context, attrs);
        this.context = context;
        this.logger = LoggerFactory.getLogger(HPhotoView.class);
        View.inflate(context, R.layout.view_hphoto, this);
        imageView = (ImageView) findViewById(R.id.iv_photo);
        guideView = (ImageView) findViewById(R.id.iv_change_photo);
        guideView.setOnClickListener(this);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnMatrixChangeListener(this);
        ReplacePhotoObserver observer = new ReplacePhotoObserver();
        observer.photoView = this;
        replaceObserver = observer;
    }
}
