/*
 * Bitmap helpers: uniform scaling through a Matrix, and a blocking HTTP download decoded into a
 * Bitmap.
 */
package com.galvafen.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：位图缩放与下载
 */
public class ImageUtils {

    public static Bitmap getScaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The same factor on both axes with filtering on: a 200x100 bitmap at scale 0.5 comes out
        // 100x50.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 同步下载并解码一张网络图片，失败时返回 null
     */
    public static Bitmap getBitmap(String url) {
        try {
            // Blocks the calling thread on network I/O, so it must not run on the main thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
