/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * cache directory, removing their contents recursively but keeping both directories. The returned
 * count covers deleted non-directory entries only. Linked directories are deleted as entries, not
 * descended into.
 */
package com.obnerel.www.util;

import android.content.Context;
import android.os.Environment;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * 类描述：清除应用的缓存数据（注销时用）：内部缓存目录 /data/data/包名/cache（含文件缓存
 * CacheManager.disk 的 "disk" 目录和图片缓存）和外部存储上的 Android/data/包名/cache。
 * 只删目录里的内容，缓存目录本身保留；数据库、SharedPreferences 和用户保存的图片不动。
 */
public class DataCleanManager {
    private static Logger logger = LoggerFactory.getLogger(DataCleanManager.class);

    /**
     * 同步删除，在调用的线程上完成；删不掉的文件跳过
     *
     * @return 删除的文件数
     */
    public static int cleanData(Context context) {
        int count = cleanDirectory(context.getCacheDir());
        // When external storage is not mounted, only the internal cache is cleaned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            count += cleanDirectory(context.getExternalCacheDir());
        }
        logger.d("清除缓存文件: " + count);
        return count;
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    private static int cleanDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return 0;
        }
        int count = 0;
        File[] children = directory.listFiles();
        // listFiles gives null on an I/O error or an unreadable directory, and that case counts as
        // nothing deleted.
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            // Recursing first empties the subdirectory so its own delete can succeed; the
            // subdirectory itself is not added to the count.
            if (child.isDirectory() && !isSymlink(child)) {
                count += cleanDirectory(child);
                child.delete();
            } else if (child.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 链接到缓存目录外的目录只删链接本身，不进去删
     */
    private static boolean isSymlink(File file) {
        try {
            // Only the last path element is tested, because the parent is resolved first, so a
            // link higher up the path does not make every child look like a link.
            File canonicalParent = file.getParentFile().getCanonicalFile();
            File canonical = new File(canonicalParent, file.getName()).getCanonicalFile();
            return !canonical.equals(new File(canonicalParent, file.getName()).getAbsoluteFile());
        } catch (IOException e) {
            // A path that cannot be resolved is treated as a link, so it is deleted as a single
            // entry and never entered.
            return true;
        }
    }
}
