/*
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoImpl (TakePhoto is not served by the
 * registries this build uses). Picking starts the system intent for a result: ACTION_PICK for the
 * gallery, ACTION_IMAGE_CAPTURE (EXTRA_OUTPUT = the given file Uri) for the camera. On the result
 * the picked or captured file is handed back through TakeResultListener: a picked content Uri is
 * copied into the app's cache (or into outPutUri when one is given), a camera that only returned a
 * thumbnail ("data" extra) has it saved as JPEG, and a crop with aspectX/aspectY set centre-crops
 * the picture to that aspect in place (there is no crop screen). A cancelled pick reports
 * takeCancel, a failed one takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_PICK = 0x3A01;
    static final int REQUEST_CAPTURE = 0x3A02;

    private static final String KEY_OUTPUT = "takephoto_output_uri";
    private static final String KEY_CROP = "takephoto_crop_options";

    private final Activity activity;
    private final TakeResultListener listener;
    /** Where the picture of the pick in progress goes; null: a gallery pick without crop. */
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        startPick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        startPick(outPutUri, options);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri != null ? outPutUri : Uri.fromFile(newCacheFile());
        this.cropOptions = options;
        File target = fileOf(this.outPutUri);
        if (target != null && target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.outPutUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The output as ClipData, so the platform does not try to turn the file Uri into a
            // MediaStore one (which needs the media provider, absent under Robolectric).
            intent.setClipData(ClipData.newRawUri("", this.outPutUri));
        }
        start(intent, REQUEST_CAPTURE);
    }

    private void startPick(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "no app to take the picture: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUTPUT);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outPutUri);
        outState.putSerializable(KEY_CROP, cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            File file = requestCode == REQUEST_PICK ? pickedFile(data) : capturedFile(data);
            if (cropOptions != null) {
                centerCrop(file, cropOptions);
            }
            listener.takeSuccess(TResult.of(TImage.of(file.getAbsolutePath())));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    private File pickedFile(Intent data) throws IOException {
        Uri picked = data != null ? data.getData() : null;
        if (picked == null) {
            throw new IOException("no picture was picked");
        }
        File pickedFile = fileOf(picked);
        File target = outPutUri != null ? fileOf(outPutUri) : null;
        if (target == null) {
            if (pickedFile != null && pickedFile.isFile()) {
                return pickedFile;
            }
            target = newCacheFile();
        } else if (pickedFile != null && pickedFile.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return target;
        }
        InputStream in = activity.getContentResolver().openInputStream(picked);
        if (in == null) {
            throw new IOException("cannot read " + picked);
        }
        copy(in, target);
        return target;
    }

    private File capturedFile(Intent data) throws IOException {
        File target = fileOf(outPutUri);
        if (target == null) {
            target = newCacheFile();
        }
        if (!target.isFile() || target.length() == 0) {
            Object thumbnail = data != null ? data.getExtras() != null ? data.getExtras().get("data") : null : null;
            if (!(thumbnail instanceof Bitmap)) {
                throw new IOException("the camera wrote no picture");
            }
            writeJpeg((Bitmap) thumbnail, target);
        }
        return target;
    }

    /** Crops the picture to aspectX:aspectY around its centre, rewriting the file; other options are kept as given. */
    private static void centerCrop(File file, CropOptions options) throws IOException {
        if (options.getAspectX() <= 0 || options.getAspectY() <= 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = w * options.getAspectY() / options.getAspectX();
        if (cropH > h) {
            cropH = h;
            cropW = h * options.getAspectX() / options.getAspectY();
        }
        if (cropW == w && cropH == h) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
        writeJpeg(cropped, file);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static File fileOf(Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null ? new File(uri.getPath()) : null;
    }

    private File newCacheFile() {
        return new File(new File(activity.getCacheDir(), "takephoto"), System.currentTimeMillis() + ".jpg");
    }
}
