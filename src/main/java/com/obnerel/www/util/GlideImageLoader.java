/*
 * Implements UnicornImageLoader by loading each URL as a bitmap through Glide on the UI thread,
 * then reporting the bitmap or a failure to the listener. Each Glide target is held in
 * pendingTargets from just before its load starts until a result reaches a non-null listener.
 */
package com.obnerel.www.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galvafen.library.util.Tasks;
import com.obnerel.www.AppContext;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.util.HashSet;
import java.util.Set;

public class GlideImageLoader implements UnicornImageLoader {

    // Targets whose load has started but not yet reported back
    private final Set<Target> pendingTargets = new HashSet<>();

    /**
     * Synchronous loading is not offered: every call returns null, so callers must use loadImage.
     */
    @Override
    @Nullable
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(final String url, final int width, final int height, final ImageLoaderListener listener) {
        // The target asks Glide for a bitmap sized to the requested width and height.
        final Target<Bitmap> target = new SimpleTarget<Bitmap>(width,height) {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                showBitmap(bitmap, glideAnimation);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if(listener != null) {
                    // The listener receives null rather than the exception.
                    listener.onLoadFailed(null);
                    pendingTargets.remove(this);
                }
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                if(listener != null) {
                    listener.onLoadComplete(bitmap);
                    pendingTargets.remove(this);
                }
            }

        };
        // Glide's into must be called on the main thread, so the request is posted there even when
        // loadImage is called from another thread.
        Tasks.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Added before into() is called, as a load that finishes at once removes it there.
                pendingTargets.add(target);
                Glide.with(AppContext.getAppContext())
                        .load(url)
                        .asBitmap()
                        .into(target);
            }
        });
    }
}
