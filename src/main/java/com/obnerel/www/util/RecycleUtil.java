/*
 * Clears drawable callbacks, hands bitmaps to GGlide.recycleBitmap, empties view trees, and
 * schedules a delayed, debounced System.gc().
 */
package com.obnerel.www.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvafen.library.util.Tasks;
import com.galvafen.library.util.log.GLog;

/**
 * Description : 图像回收器
 */
public class RecycleUtil {

    private static final Runnable gcRunnable = new Runnable() {
        @Override
        public void run() {
            GLog.i("delayedSystemGC", System.currentTimeMillis());
            System.gc();
        }
    };

    /**
     * Removing the pending runnable before posting debounces the request: calls less than 2000 ms
     * apart give one gc, 2000 ms after the last call.
     */
    public static void scheduleGc() {
        Handler handler = Tasks.handler();
        handler.removeCallbacks(gcRunnable);
        handler.postDelayed(gcRunnable, 2000);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        GGlide.recycleBitmap(bitmap);
    }

    /**
     * Clearing the callback stops the drawable from holding its host view; only a BitmapDrawable
     * has a bitmap to pass on.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
            if (drawable instanceof BitmapDrawable) {
                recycleBitmap(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }

    public static void recycleView(View lastView) {
        recycleViewTree(lastView);
    }

    /**
     * The background only loses its callback. A ViewGroup is emptied by removeAllViews on each
     * view the traverser visits, and this processor does not recycle their drawables; a lone
     * ImageView is recycled. Any exception is swallowed.
     */
    private static void recycleViewTree(View v) {
        try {
            if (v != null) {
                if(v.getBackground() != null){
                    v.getBackground().setCallback(null);
                }
                if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;
                    LayoutTraverser
                            .create(new LayoutTraverser.Processor() {
                                @Override
                                public void process(View v) {
                                    ((ViewGroup) v).removeAllViews();
                                }
                            }).traverse(vg);
                } else if (v instanceof ImageView) {
                    recycleImageView((ImageView) v);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Both setters get null so the view keeps no reference to the drawable whose bitmap was just
     * handed off.
     */
    public static void recycleImageView(ImageView imgView) {
        if (imgView != null) {
            recycleDrawable(imgView.getDrawable());
            imgView.setImageBitmap(null);
            imgView.setImageDrawable(null);
        }

    }
}
