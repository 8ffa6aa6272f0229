/*
 * Static helpers for file paths and sizes, the external storage root and bundled assets; the asset
 * readers return null instead of throwing when the file cannot be opened or read.
 */
package com.galvafen.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 类描述：文件路径、大小与 assets 读取
 */
public class FileUtils {

    public static boolean checkFilePathExists(String path) {
        return StringUtils.isNotEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // checkFilePathExists runs first, so an empty path or a missing file returns false without
        // attempting the delete.
        return checkFilePathExists(path) && new File(path).delete();
    }

    /**
     * 重命名（移动）文件，成功返回 true
     */
    public static boolean reNamePath(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static String getSDRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 打开 assets 下的文件，打不开时返回 null
     */
    public static InputStream assetFile2Stream(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 以 UTF-8 读出 assets 下文本文件的全部内容，读不到时为 null
     */
    public static String getAssetsToString(Context context, String fileName) {
        // try-with-resources closes the asset stream on every exit, including when a read fails
        // midway.
        try (InputStream input = context.getAssets().open(fileName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return output.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 文件大小的可读形式，如 "1.5MB"
     */
    public static String getFileSize(String path) {
        return getFileSize(new File(path).length());
    }

    public static String getFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        // Each unit keeps up to two decimals: 1536 bytes is 1.5 and prints as 1.5KB, while 1048576
        // bytes is exactly 1.0 and prints as 1MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
