/*
 * Hands out one shared cache of each kind, memory or disk, created lazily on first request and
 * kept in static fields for the life of the process. Both disk() and getCacheDir() use the same
 * "disk" folder under the app cache directory, and whichever runs first records it in cacheDir.
 */
package com.galvafen.library.core.cache;

import android.content.Context;

import java.io.File;

/**
 * 类描述： cache manager
 */
public class CacheManager {

    /**
     * Static holders: once set they are reused on every later call, so the Context passed later is
     * ignored.
     */
    private static Cache mMemoryCache = null;
    private static DiskCache mDiskCache = null;
    private static File cacheDir = null;

    /**
     * 内存缓存
     *
     * @param context
     * @return
     */
    public static Cache memory(Context context) {
        if (mMemoryCache == null) {
            mMemoryCache = new MemoryCache();
        }
        return mMemoryCache;
    }

    /**
     * 文件缓存
     *
     * @param context
     * @return
     */
    public static Cache disk(Context context) {
        if (mDiskCache == null) {
            // The folder is created if missing; mkdirs returns false when it already exists, which
            // is fine here.
            File diskCacheDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "disk");
            diskCacheDir.mkdirs();
            cacheDir = diskCacheDir;
            mDiskCache = new DiskCache(diskCacheDir);
        }
        return mDiskCache;
    }

    /**
     * get cache dir
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context) {
        // Resolves the folder without building a DiskCache, so callers can get the path before
        // disk() has been called.
        if (cacheDir == null) {
            File diskCacheDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "disk");
            diskCacheDir.mkdirs();
            cacheDir = diskCacheDir;
        }
        return cacheDir;
    }

}
