/*
 * Builds image file names in a folder under the public Pictures directory, starts the camera and
 * the system crop screen, and decodes, rotates and saves bitmaps. takePhoto and cropImage get
 * their target file from newFile, which ties each name to a shared, synchronized millisecond
 * counter. cropImage first passes the source through decodeBitmap and saveBitmap, so the crop app
 * works on a downscaled, upright copy. Results come back to the caller's onActivityResult under
 * the two request codes, and the caller keeps the returned File to find the output. decodeBitmap
 * adds EXIF rotation on top of compressImage(String), which only picks a power-of-two sample size.
 */
package com.galvafen.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 类描述：拍照、裁剪、解码和保存图片。
 * <p>
 * 图片文件都放在公共图片目录（Pictures）下的 {@link #FOLDER_NAME} 文件夹里；拍照的结果以
 * {@link #REQUEST_TAKE_PHOTO}、裁剪的结果以 {@link #REQUEST_CROP} 回到调用方的 onActivityResult。
 */
public class PhotoUtil {
    /**
     * The two request codes differ, so one onActivityResult can tell a camera result from a crop
     * result.
     */
    public static final int REQUEST_TAKE_PHOTO = 666;
    public static final int REQUEST_CROP = 999;
    public static final String FOLDER_NAME = "galvafen";
    /**
     * 解码时最长边的上限（按 2 的幂采样，结果落在上限的一半到上限之间）。
     */
    private static final int MAX_SIZE = 2048;
    /**
     * JPEG quality passed to Bitmap.compress; PNG output ignores it.
     */
    private static final int QUALITY = 90;

    /**
     * Last stamp handed out by newFile, guarded by its class lock; it only grows, so two calls in
     * the same millisecond get consecutive numbers.
     */
    private static long sLastStamp;

    //// ---- 文件 ---- ////

    /**
     * 新的 jpg 文件（只取名字，不在磁盘上创建），同一进程内不会重名。
     */
    public static File createImageFile() {
        return newFile("IMG_", ".jpg");
    }

    /**
     * Same as createImageFile, like the other aliases below; each call gives a new name.
     */
    public static File createImageFilePath() {
        return createImageFile();
    }

    public static File createPhotoFile() {
        return createImageFile();
    }

    public static File createPhotoPath() {
        return createImageFile();
    }

    public static File getImageFile() {
        return createImageFile();
    }

    public static File getPhotoPath() {
        return createImageFile();
    }

    public static File newImagePath() {
        return createImageFile();
    }

    public static File newPhotoPath() {
        return createImageFile();
    }

    /**
     * 截屏用的新文件，png 格式（{@link #saveBitmap} 按扩展名选格式）。
     */
    public static File createScreenshotFile() {
        return newFile("SHOT_", ".png");
    }

    /**
     * 固定的临时文件，每次都是同一个，写入时覆盖上次的内容。
     */
    public static File getTempImageFile() {
        return new File(getDirectory(), "temp.jpg");
    }

    //// ---- 拍照、裁剪 ---- ////

    /**
     * 打开相机拍照，照片写入返回的文件，结果以 {@link #REQUEST_TAKE_PHOTO} 回到 activity；
     * 没有相机程序时返回 null。
     */
    public static File takePhoto(Activity activity) {
        File file = createImageFile();
        // The file has not been created yet; the camera is asked to write into this Uri.
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 输出地址同时放进 ClipData 并授权相机写入，系统便不再去媒体库换成 content 地址
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // No camera app, so nothing was started; the caller gets null and should not wait for
            // REQUEST_TAKE_PHOTO.
            return null;
        }
        // Only the name is known here; the photo is in the file once the activity result comes
        // back.
        return file;
    }

    public static File openCamera(Activity activity) {
        return takePhoto(activity);
    }

    /**
     * 把 source（file:// 的 Uri）缩小摆正后存成新文件，再在这个文件上打开系统裁剪（正方形，
     * 输出 size x size），结果以 {@link #REQUEST_CROP} 回到 activity，裁好的图写回返回的文件。
     * 源文件此后不再用到，调用方可以马上删掉；没有裁剪程序时返回的就是缩小后的图；读不出图片时返回 null。
     */
    public static File cropImage(Activity activity, Uri source, int size) {
        // decodeBitmap returns null for an unreadable path and saveBitmap turns a null bitmap into
        // null, so both failures end in the check below. The crop app reads and overwrites this
        // same file, because the input and output Uri are the same.
        File file = saveBitmap(decodeBitmap(source.getPath()), createImageFile());
        if (file == null) {
            return null;
        }
        Uri uri = Uri.fromFile(file);
        // Crop extras: 1:1 aspect, output size by size, result written to the Uri instead of
        // returned as data, in JPEG format.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", size)
                .putExtra("outputY", size)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪程序，保留缩小后的图
        }
        // Returned even when no crop app started; the file then holds the decoded copy.
        return file;
    }

    /**
     * Starts the same crop flow as cropImage on a local file, as do the next two aliases.
     */
    public static File compressImage(Activity activity, File file, int size) {
        return cropImage(activity, Uri.fromFile(file), size);
    }

    public static File resizeImage(Activity activity, File file, int size) {
        return cropImage(activity, Uri.fromFile(file), size);
    }

    public static File scalePhoto(Activity activity, File file, int size) {
        return cropImage(activity, Uri.fromFile(file), size);
    }

    //// ---- 解码、保存 ---- ////

    /**
     * 按 2 的幂采样解码，最长边不超过 {@link #MAX_SIZE}，不处理方向；读不出时返回 null。
     */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass fills outWidth and outHeight without allocating pixels; for an
        // unreadable file the sizes don't exceed MAX_SIZE, so the loop stops at 1 and the second
        // decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 image gives 4000 > 2048, then 4000/2 = 2000, so sampleSize is 2 and
        // the result is about 2000x1500; a 5000-pixel side needs 4 (5000/2 = 2500, 5000/4 = 1250).
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 同 {@link #compressImage(String)}，再按 EXIF 的方向把图片转正（相机拍的照片常带旋转标记）。
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = compressImage(path);
        // EXIF is read only when decoding succeeded; a null bitmap gets degree 0 and is returned
        // as is.
        int degree = bitmap == null ? 0 : readDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps width and height; the filter flag smooths the resampled
        // pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes; only a distinct copy
        // lets the original be recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap decodeFile(String path) {
        return decodeBitmap(path);
    }

    public static Bitmap decodeImage(String path) {
        return decodeBitmap(path);
    }

    public static Bitmap loadRotatedBitmap(String path) {
        return decodeBitmap(path);
    }

    /**
     * 把 bitmap 写入 file（扩展名 .png 存 png，否则存质量 {@link #QUALITY} 的 jpg），返回 file；
     * bitmap 或 file 为 null、写入失败时返回 null。
     */
    public static File saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return null;
        }
        // Missing parent folders are created first, so a name from newFile or getTempImageFile can
        // be written even if its folder is gone.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Example: a SHOT_ name ending in .png is stored as PNG, an IMG_ name ending in .jpg or
        // any other name as JPEG.
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap can't be encoded, and that also gives null.
            return bitmap.compress(format, QUALITY, out) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path; a close error is only logged, and the return
            // value already chosen stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //// ---- 内部 ---- ////

    private static int readDegree(String path) {
        try {
            // A missing tag gives ORIENTATION_NORMAL, which maps to 0 below; mirrored orientations
            // also fall to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF header counts as no rotation.
            return 0;
        }
    }

    private static File getDirectory() {
        // mkdirs runs on each call and its result isn't checked; an existing folder is left as it
        // is.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        dir.mkdirs();
        return dir;
    }

    /**
     * 文件名用毫秒时间戳，同一毫秒内再取时往后顺延，保证不重名。
     */
    private static synchronized File newFile(String prefix, String suffix) {
        // Example: two calls in the same millisecond t give t and t+1; if the clock moves back,
        // the counter keeps rising from its last value.
        sLastStamp = Math.max(System.currentTimeMillis(), sLastStamp + 1);
        return new File(getDirectory(), prefix + sLastStamp + suffix);
    }
}
