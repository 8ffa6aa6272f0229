/*
 * Static helpers that move images between forms: decoding a file into a bitmap held near 600
 * pixels, scaling, and re-encoding a bitmap as PNG bytes and then as Base64 or lowercase hex text.
 * Other helpers write decoded Base64 to a temporary file and wrap a file as an upload body.
 * bitmapToHexString, bitmapToBase64 and bitmapToHex all share compressToPngBytes, and
 * fileToHexString chains decodeSampledBitmap into bitmapToHex. No state is kept between calls.
 */
package com.obnerel.www.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.galvafen.image.PhotoUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {

    // 缩放Bitmap到指定尺寸
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        // 缩放图片的尺寸
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        // Each axis gets its own factor, so the aspect ratio is not kept: scaling 1000x500 to
        // 600x500 gives 0.6 horizontally and 1.0 vertically.
        float scaleWidth = (float) dstWidth / oldWidth;
        float scaleHeight = (float) dstHeight / oldHeight;
        // 产生reSize后的Bitmap对象
        Matrix matrix = new Matrix();
        // setScale是设置，而postScale则是在此基础上再缩放一次
        matrix.postScale(scaleWidth, scaleHeight);
        // The true argument asks for filtered resampling, which smooths the scaled result.
        return Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
    }

    public static Uri getImageUri() {
        Uri imageUri = Uri.fromFile(PhotoUtil.getImageFile());
        Log.d("", "getImageUri: " + imageUri);
        return imageUri;
    }

    public static File decodeBase64ToFile(String encodedImage) {
        // Null input gives null, and so does any exception from decoding or writing, because the
        // empty catch swallows it.
        if (null == encodedImage) {
            return null;
        }
        try {
            byte[] bs = Base64.decode(encodedImage, Base64.DEFAULT);

            for (int i = 0; i < bs.length; ++i) {
                if (bs[i] < 0) {
                    bs[i] += 256;
                }
            }

            // The bytes go to the file from PhotoUtil.getTempImageFile, and a new File for that
            // same path is returned.
            File file = PhotoUtil.getTempImageFile();
            String path = file.getAbsolutePath();
            OutputStream out = new FileOutputStream(path);
            out.write(bs);
            out.flush();
            out.close();
            return new File(path);
        } catch (Exception e) {
        }

        return null;
    }


    public static String bitmapToHexString(Bitmap bitmap) {
        String hexStr = null;
        byte[] bt = compressToPngBytes(bitmap);
        StringBuilder sb = new StringBuilder();

        if (bt != null && bt.length > 0) {
            for (int i = 0; i < bt.length; ++i) {
                String temp = Integer.toHexString(bt[i] & 0xff);
                // Single-digit values get a leading zero, so every byte takes exactly two
                // characters: 0x0a becomes "0a" and 0xff becomes "ff".
                if (temp.length() < 2) {
                    sb.append(0);
                }
                sb.append(temp);
            }

            hexStr = sb.toString();
        }

        return hexStr;
    }

    public static String fileToHexString(File file) {
        String hexStr = null;
        String path = file.getAbsolutePath();
        // The file is decoded through the sampling path first, so the hex describes a PNG of the
        // possibly shrunk bitmap rather than the file's own bytes; a file that cannot be decoded
        // gives null.
        Bitmap bm = decodeSampledBitmap(path);
        if (null != bm) {
            hexStr = bitmapToHex(bm);
        }

        return hexStr;
    }

    public static String bytesToHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before formatting, which
            // gives "ff" instead of a sign-extended value.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }

        return sb.toString();
    }

    public static void saveImageToGallery(Context context, final File file) {
        try {
            // A missing file is only logged, and the scanner broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("通知图库更新", "saveImageToGallery: " + Environment.DIRECTORY_DCIM + "/" + file.getAbsolutePath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(Environment.DIRECTORY_DCIM + "/" + file.getAbsolutePath())));
    }

    public static void pickFromGallery(TakePhoto takePhoto) {
        takePhoto.onPickFromGallery();
    }

    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int inSampleSize = 1;//1表示不缩放

        // The longer side sets the divisor, and square images match neither branch, so they stay
        // at 1. For a 1000x500 image, 1000/600 truncates to 1, so no subsampling happens here.
        if (w > h && w > 600f) {
            inSampleSize = (int) (options.outWidth / 600f);
        } else if (w < h && h > 600f) {
            inSampleSize = (int) (options.outHeight / 600f);
        }

        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable path or a file that is not an image ends here with null.
        if (bitmap == null) {
            return null;
        }
        w = bitmap.getWidth();
        h = bitmap.getHeight();

        // When one side is over 600 and the other under it, only the side over 600 is resized to
        // 600, so the 1000x500 example becomes 600x500. If both sides are over 600, or both are
        // under it, the bitmap is left as decoded.
        if (w > 600 && h < 600) {
            bitmap = scaleBitmap(bitmap, 600, h);
        } else if (w < 600 && h > 600) {
            bitmap = scaleBitmap(bitmap, w, 600);
        }

        return bitmap;
    }

    public static CropOptions createCropOptions() {
        return new CropOptions.Builder().setWithOwnCrop(false).create();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        byte[] bytes = compressToPngBytes(bitmap);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String bitmapToHex(Bitmap bitmap) {
        return bytesToHexString(compressToPngBytes(bitmap));
    }

    private static byte[] compressToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * The file as a jpeg request body for a multipart upload.
     */
    public static RequestBody toImagePart(File file) {
        return RequestBody.create(MediaType.parse("image/jpeg"), file);
    }
}
