/*
 * Static wrappers around Glide that load images into ImageViews, view backgrounds or bitmap
 * targets, differing in disk-cache strategy, placeholder, signature and post-processing. Most
 * loaders start a request only on the main thread and otherwise do nothing, with no error;
 * loadBackground, loadThumbnail and loadCropped skip that check. downloadImage instead fetches the
 * original file on a pool thread, copies it to the image cache folder and reports the copy's path
 * on the UI thread.
 */
package com.obnerel.www.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bumptech.glide.util.Util;
import com.galvafen.library.Config;
import com.galvafen.library.util.AndroidUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.date.DateTime;
import com.obnerel.www.AppContext;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * loadPlaceholderUrl:带占位符图片的URL
 * loadWithSignature:带签名的URL
 * <p/>
 * loadBackground:View设置背景图
 * loadCircle:圆形ImageView
 * loadThumbnail:加载缩略图
 * loadCropped:剪裁的Bitmap
 */
public class PhotoLoader {

    public static void loadResource(Context context, int resId, ImageView imageView) {

        // Exceptions from Glide, such as for an activity context that is already destroyed, are
        // printed rather than thrown.
        try {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(resId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadPlaceholderUrl(Context context, int placeholderResId, String imgUrl, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(imgUrl).placeholder(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        }
    }


    /**
     * lastModifyDate must not be null. Its time becomes part of the cache key through the
     * signature, so a new date makes Glide fetch again while an unchanged date keeps hitting the
     * cache. dontAnimate and dontTransform show the decoded image without a fade or a fit
     * transform.
     */
    public static void loadWithSignature(Context context, int placeholderResId, String imgUrl, DateTime lastModifyDate, ImageView view) {
        if (Util.isOnMainThread()) {

            Glide.with(context).load(imgUrl)
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new MediaStoreSignature("", lastModifyDate.getTime(), 0))
                    .dontAnimate()
                    .dontTransform()
                    .into(view);
        }
    }

    /**
     * Unlike most loaders here, starts the request without a main-thread check and with Glide's
     * default caching.
     */
    public static void loadBackground(Context context, String url, final View view) {
        SimpleTarget target = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) { // Sets the loaded drawable as the view's background.
                setDrawable((Drawable) resource, glideAnimation);
            }

            public void setDrawable(Drawable circularBitmapDrawable, GlideAnimation<? super Drawable> glideAnimation) {
                view.setBackgroundDrawable(circularBitmapDrawable);
            }
        };
        Glide.with(context).load(url).into(target);
    }


    public static void loadUrl(Context context, String url, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        }
    }


    public static void loadBitmap(Context context, String url, BitmapImageViewTarget simpleTarget) {

        if (Util.isOnMainThread()) {
            Glide.with(context).load(url).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(simpleTarget);
        }
    }

    public interface DownImgListener {
        void onDownloaded(String path);
    }

    /**
     * Runs on a pool thread because future.get() blocks until Glide has the original file in its
     * cache. The cached file is copied to a new UUID-named .jpg under Config.getImageCachePath(),
     * so each call leaves a separate copy. The listener runs on the UI thread only on success; on
     * interruption or a failed load the error is printed and the listener is never called.
     */
    public static void downloadImage(final Context context, final String url, final DownImgListener listener) {
        Tasks.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> future = Glide.with(AppContext.getAppContext())
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    File cacheFile = future.get();


                    final File file = FileUtils.copyFileTo(cacheFile, FileUtils.createExternalFile(Config.getImageCachePath(), UUID.randomUUID().toString() + ".jpg"));
                    Tasks.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloaded(file.getAbsolutePath());
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * DiskCacheStrategy.NONE neither reads nor writes the disk cache, so the image is fetched
     * again whenever it is not in memory.
     */
    public static void loadUncached(Context context, int placeholderResId, String imgUrl, ImageView view) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(imgUrl).placeholder(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        }
    }

    /**
     * An empty url sets the placeholder at once with no request. Otherwise the bitmap is
     * center-cropped, shown by super.setResource, then replaced by a RoundedBitmapDrawable clipped
     * to a circle; the disk cache is skipped.
     */
    public static void loadCircle(final Context context, int placeholderResId, String imgUrl, final ImageView view) {
        if (StringUtils.isEmpty(imgUrl)) {
            view.setImageResource(placeholderResId);
        } else {
            if (Util.isOnMainThread()) {
                Glide.with(context).load(imgUrl).asBitmap()
                        .placeholder(placeholderResId)
                        .error(placeholderResId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
    }


    public static void loadThumbnail(Context context, int placeholderResId, String imgUrl, ImageView view) {
        // thumbnail(0.2f) also loads a copy at 20% of the target size and shows it until the full
        // image arrives; RESULT caches only the resized result on disk.
        Glide.with(context).load(imgUrl)
                .thumbnail(0.2f)
                .crossFade()
                .placeholder(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(view);
    }

    public static void loadCropped(final Context context, int placeholderResId, String imgUrl, final ImageView view) {
        Glide.with(context).load(imgUrl)
                .asBitmap().placeholder(placeholderResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                // Bitmaps taller than 300dp are cut to their top 280dp; e.g. where 300dp is 600px,
                // a 1000px-tall bitmap keeps its top 560px, while one of 590px stays whole.
                if (resource.getHeight() > AndroidUtils.dpToPx(context, 300)) {
                    resource = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), AndroidUtils.dpToPx(context, 280));
                }

                view.setImageBitmap(resource);
            }
        });
    }
}
