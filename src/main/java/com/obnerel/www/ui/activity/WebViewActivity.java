/*
 * Hosts a web page on a portrait-only screen and answers the page's file-upload requests with a
 * camera photo or a gallery pick. initView reads title, URL, page type and title-bar flag from the
 * intent and places a web view fragment. onStart installs a file chooser hook that stores the
 * page's pending callback and checks camera permission before showing a picture dialog. The
 * dialog, given this activity as its listener, leads to openCamera or openAlbum; their results
 * come back through onActivityResult or takeSuccess and are saved as a new compressed file that
 * deliverResult hands to the stored callback. Camera, permission and request failures answer the
 * pending callback with null and clear it.
 */
package com.obnerel.www.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.FileUtils;
import com.obnerel.www.R;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.fragment.BaseWebViewFragment;
import com.obnerel.www.ui.widget.ProgressWebView;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.ImageUtil;
import com.jph.takephoto.model.TResult;

import java.io.File;

public class WebViewActivity extends CameraActivity implements ReplacePictureListener {

    private BaseWebViewFragment webViewFragment;
    private ReplacePictureDialog replaceDialog;
    /**
     * Pending requests from the page's file chooser, one form taking a single Uri and one an
     * array; once answered, each is set to null.
     */
    private ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by openCamera and read when the camera result returns.
     */
    private File cameraFile;
    /**
     * Becomes null when the intent lacks the extra, which onBackPressed allows for.
     */
    private String fromPageType = "";


    @Override
    protected void beforeInitView() {
        //设置竖屏显示，若手机横屏会竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_base_web_view);
    }

    @Override
    public void openCamera() {
        // The returned file is kept because onActivityResult needs its path when the camera comes
        // back.
        cameraFile = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        ImageUtil.pickFromGallery(getTakePhoto());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        Intent i = getIntent();
        //标题
        String title = i.getStringExtra("title");
        //链接
        String h5url = i.getStringExtra("h5url");
        fromPageType = i.getStringExtra("type_from_page");
        //标题栏显示
        boolean isTitle = i.getBooleanExtra("isTitle", false);
        //初始化webViewFragment
        webViewFragment = new BaseWebViewFragment();
        // title + "" turns a missing title into the text "null" rather than a null reference.
        webViewFragment.setParams(title + "", h5url, isTitle, fromPageType);
        getFragmentManager().beginTransaction().replace(R.id.fl_view, webViewFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                // cameraFile is only set by openCamera; without a photo the page's chooser gets
                // null.
                if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                    //压缩图片
                    Bitmap bitmap = PhotoUtil.decodeBitmap(cameraFile.getAbsolutePath());
                    //保存图片至相册
                    ImageUtil.saveImageToGallery(this, cameraFile);
                    //删除拍照原文件
                    deleteTempFile(cameraFile);
                    //输出压缩后文件
                    File newFile = PhotoUtil.saveBitmap(bitmap, PhotoUtil.createImageFile());
                    // The original photo is copied to the gallery and deleted before the decoded
                    // bitmap is written to a fresh file, and that new file is what the page
                    // receives.
                    deliverResult(newFile);
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                break;
            // Results for request code 5343 reload the current page.
            case 5343://刷新
                webViewFragment.webView.reload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible loading indicator is dismissed and loading stopped before back is handled.
        if (UIHelper.isShowLoading()) {
            webViewFragment.webView.stopLoading();
            UIHelper.hideLoading();
        }
        // The null check must come first because equals on a null fromPageType would throw.
        if (fromPageType == null) {
            super.onBackPressed();
        } else if (fromPageType.equals("去赚钱")) {
            // For that page type back is handed to the page's own back() script and the activity
            // stays open.
            webViewFragment.webView.loadUrl("javascript:back();");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        //返回结果
        String imagePath = result.getImage().getOriginalPath();//原图
        //处理图片
        handleImagePath(imagePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 333:
                // 333 is the request code used in checkCameraPermissionAndShow; an empty grant
                // array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UIHelper.toastMessage(this, "授权成功");
                    showReplaceDialog();
                } else {
                    UIHelper.toastMessage(this, "授权失败");
                    // Answering null ends the page's pending upload so its file chooser is not
                    // left waiting.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    } else if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The single-Uri callback is answered first and then cleared so it is used only once.
     * Otherwise the Uri[] callback is answered, when the page's file chooser left one (an
     * upload_img link leaves none).
     */
    private void deliverResult(File file) {
        Uri uri = Uri.parse("file://" + file.getAbsoluteFile());
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        }
    }

    /**
     * 处理选择结果
     *
     * @param imagePath
     */
    private void handleImagePath(String imagePath) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmap(imagePath);
        String base64 = ImageUtil.bitmapToBase64(bitmap);
        // The image goes straight to the page as a data URL, e.g. base64 ABC gives
        // javascript:get_img_url('data:image/png;base64,ABC');, before any file reaches a chooser
        // callback.
        String picArray = "'data:image/png;base64," + base64 + "'";
        //答复js
        String jsURL = "javascript:get_img_url(" + picArray + ");";
        webViewFragment.webView.loadUrl(jsURL);
        // Only an existing source file is compressed into a new file for the callback; otherwise
        // the page gets the data URL alone.
        if (FileUtils.checkFilePathExists(imagePath)) {
            File file = PhotoUtil.saveBitmap(PhotoUtil.compressImage(imagePath), PhotoUtil.createImageFile());
            //返回结果
            deliverResult(file);
        }
    }

    /**
     * 删除临时文件
     *
     * @param tempFile
     */
    private void deleteTempFile(File tempFile) {
        if (null != tempFile && tempFile.exists()) {
            String path = tempFile.getAbsolutePath();
            if (FileUtils.checkFilePathExists(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    @Override
    protected void onStart() {
        // Installed before super.onStart and relies on initView having created webViewFragment and
        // its webView; each chooser request overwrites the matching stored callback before the
        // permission check.
        webViewFragment.webView.setFileChooserImpl(new ProgressWebView.FileChooserImpl() {
            @Override
            public void onOpenFileChooser(ValueCallback<Uri> filePathCallback) {
                fileCallback = filePathCallback;
                checkCameraPermissionAndShow();
            }

            @Override
            public void onShowFileChooser3(ValueCallback<Uri[]> filePathCallback) {
                //回调
                WebViewActivity.this.filePathCallback = filePathCallback;
                //执行按钮操作&检查权限
                checkCameraPermissionAndShow();
            }
        });
        super.onStart();
    }

    public void checkCameraPermissionAndShow() {
        // Below Android 6.0 the camera permission is granted at install, so the dialog is shown
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0 以上需要检查
            int checkResult = ContextCompat.checkSelfPermission(WebViewActivity.this,
                    Manifest.permission.CAMERA);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(WebViewActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 333);
                } catch (Exception e) {
                    // If the request itself throws, the pending callback is answered with null,
                    // the single-Uri one taking precedence.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    } else {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                }
            } else {
                showReplaceDialog();
            }
        } else {
            showReplaceDialog();
        }
    }


    private void showReplaceDialog() {
        // The dialog is built once and reused, but the current callbacks are passed on every show
        // since each chooser request brings new ones; it cannot be cancelled, so the user must
        // pick an option.
        if (replaceDialog == null) {
            replaceDialog = new ReplacePictureDialog(WebViewActivity.this, this);
        }
        replaceDialog.setFileCallbacks(fileCallback, filePathCallback);
        replaceDialog.setCancelable(false);
        replaceDialog.show();
    }
}
