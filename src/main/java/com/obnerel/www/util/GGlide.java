package com.obnerel.www.util;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;

/**
 * Bitmaps of the house-book editor go through Glide's bitmap pool: page and photo renders take
 * their bitmaps from it and give them back when done, so drawing page after page reuses the same
 * memory instead of allocating a new bitmap each time.
 */
public class GGlide {
    private static Logger logger = LoggerFactory.getLogger(GGlide.class);

    /**
     * The pool of the application's Glide, or null before the application is created.
     */
    private static BitmapPool bitmapPool() {
        AppContext context = AppContext.getAppContext();
        // Glide.get builds the Glide instance on its first call, so the first use may take longer.
        return context == null ? null : Glide.get(context).getBitmapPool();
    }

    /**
     * A cleared (transparent) bitmap of the given size and config, reused from the pool when one
     * fits, otherwise newly allocated. The caller hands it back through recycleBitmap.
     */
    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        BitmapPool pool = bitmapPool();
        // A null result means no pooled bitmap fits, and a new one is made below.
        Bitmap bitmap = pool == null ? null : pool.get(width, height, config);
        if (bitmap == null) {
            // Width and height must both be above 0, or createBitmap throws
            // IllegalArgumentException.
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        return bitmap;
    }

    /**
     * Gives a bitmap that is no longer used back to the pool; one the pool refuses (immutable,
     * too large, or no pool) is recycled at once. Null and already recycled bitmaps are ignored,
     * so calling this twice is harmless. The bitmap must not be used afterwards.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // This check is what makes a second call with the same bitmap harmless.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapPool pool = bitmapPool();
        // put returns false when the pool refuses the bitmap; recycling then frees its pixels at
        // once.
        if (pool == null || !pool.put(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Empties Glide's memory cache and bitmap pool, e.g. when an editor screen closes. Glide
     * allows this only on the main thread; from any other thread only the pool is emptied.
     */
    public static void clearMemory() {
        AppContext context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        Glide glide = Glide.get(context);
        // Glide.clearMemory throws when called off the main thread, hence the looper check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
        } else {
            logger.d("clearMemory off the main thread: only the bitmap pool is cleared");
            glide.getBitmapPool().clearMemory();
        }
    }
}
