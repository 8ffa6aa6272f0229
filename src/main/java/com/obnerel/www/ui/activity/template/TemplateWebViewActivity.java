/*
 * Hosts an H5 page in a MyWebView and connects it to native features. The page reaches native code
 * in two ways: the object returned by createJsBridge, which offers a SharedPreferences cache,
 * location, image saving and share or edit screens; and bare keyword URLs that
 * shouldOverrideUrlLoading turns into actions. A file-chooser request from the page is stored in
 * uploadCallback or uploadCallbackArray. It then passes the camera permission check and
 * ReplacePictureDialog, goes to the camera or album, and comes back through onActivityResult or
 * takeSuccess to deliverPickedFile. savedImage holds the latest photo, screenshot or downloaded
 * image and is shared across these paths. initData uses webView and titleBar, so initView must run
 * before it.
 */
package com.obnerel.www.ui.activity.template;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.CameraActivity;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.MyWebView;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.ImageUtil;
import com.jph.takephoto.model.TResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class TemplateWebViewActivity extends CameraActivity implements ReplacePictureListener {
    Logger logger = LoggerFactory.getLogger(TemplateWebViewActivity.class);
    public MyWebView webView;
    private String url;
    private ProgressBar progressBar;
    /**
     * Latest image from the camera, a screenshot or a remote download; loupanToEdit and the camera
     * and 999 result branches read it, so the path that ran last decides its value.
     */
    private File savedImage;
    /**
     * Pending chooser answers; deliverPickedFile and cancelUpload answer this one first and use
     * the array variant only when this one is null, then null the field so each request is
     * answered once.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    private View titleBar;
    private TextView backButton;
    private Handler handler;
    private TextView titleView;
    private TextView shareButton;
    private FrameLayout promptLayout;
    /**
     * Compared with "shang_jin_fang_yuan" in onBackPressed and loushuToShare; initData replaces
     * the empty default with the extra, which can be null, and equals on the literal handles that.
     */
    private String fromPage = "";
    private boolean showTitle;
    /**
     * Set from the browse extra; loushuToShare sends its inverse as save_hint.
     */
    private boolean browseOnly;
    private String housebookId;
    /**
     * Created on first use and then reused; showReplaceDialog refreshes its callbacks each time.
     */
    private ReplacePictureDialog replaceDialog;

    private void deliverPickedFile(File sourceFile) {
        Uri fileUri = Uri.parse("file://" + sourceFile.getAbsoluteFile());
        logger.e("待上传的文件" + fileUri);

        Bitmap sourceBitmap = ImageUtil.decodeSampledBitmap(sourceFile.getAbsolutePath());
        String base64Code = ImageUtil.bitmapToBase64(sourceBitmap);
        webView.loadUrl("javascript:get_img_url('data:image/png;base64," + base64Code + "');");

        // Nulling after the call keeps a later delivery or cancel from answering the same request
        // again.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(fileUri);
            uploadCallback = null;
        } else if (uploadCallbackArray != null) {
            Uri[] uplaodUris = {fileUri};
            uploadCallbackArray.onReceiveValue(uplaodUris);
            uploadCallbackArray = null;
        }
    }

    /**
     * Expects a data URL such as data:image/png;base64,AAAA. Splitting on commas and taking index
     * 1 drops the header, so input without a comma throws ArrayIndexOutOfBoundsException.
     */
    private void saveBase64Image(String imgBase64) {
        String base64 = imgBase64.split(",")[1];
        File saveFile = ImageUtil.decodeBase64ToFile(base64);

        // A null decode result skips the gallery step without any other signal.
        if (saveFile != null) {
            logger.d("图片路径：" + saveFile.getAbsolutePath());
            ImageUtil.saveImageToGallery(TemplateWebViewActivity.this, saveFile);
        }
    }

    /**
     * Null-safe; the path is checked again through FileUtils before deleting.
     */
    private void deleteTempFile(File sourceFile) {
        if (sourceFile != null && sourceFile.exists()) {
            String filePath = sourceFile.getAbsolutePath();
            if (FileUtils.checkFilePathExists(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        }
    }

    /**
     * Asks the page to call back into the bridge: the injected script reads five hidden inputs
     * with jQuery and passes them to loupanToShare. loadUrl has to run on the UI thread, hence
     * runOnUiThread.
     */
    private void requestLoupanShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.AndroidJs." + "loupanToShare($('#loupan_share_link').val(), $('#loupan_share_image').val(), $('#loupan_share_desc').val(), $('#loupan_share_title').val(), $('#template_id').val());");
            }
        });
    }

    /**
     * One dialog is reused, but it gets the current callbacks each time because each chooser
     * request replaces them. Making it non-cancelable stops back presses and outside touches from
     * dismissing it.
     */
    private void showReplaceDialog() {
        if (replaceDialog == null) {
            replaceDialog = new ReplacePictureDialog(this, this);
        }
        replaceDialog.setFileCallbacks(uploadCallback, uploadCallbackArray);
        replaceDialog.setCancelable(false);
        replaceDialog.show();
    }

    /**
     * Answering with null tells the WebView the pick was cancelled, so the page's file input can
     * be used again.
     */
    private void cancelUpload() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        } else if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }
    }

    /**
     * Only the bar's visibility changes, following showTitle.
     */
    public void updateTitleBarVisibility(View titleBar, TextView backButton, TextView titleView, TextView shareButton) {
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a network it shows the no-network dialog and stops. Otherwise it shows a loading
     * indicator and, 2000 ms later, has the page pass six hidden input values to loushuToShare,
     * which hides the indicator.
     */
    public void shareLoushu() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            AppContext.getAppContext().showNoNetworkDialog(this);
            return;
        }
        UIHelper.showMaterLoading(this, getString(R.string.uploading));
        // Replaces the handler made in initData; it is bound to the calling thread's looper, which
        // is the UI thread when shouldOverrideUrlLoading calls this.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.AndroidJs."
                                + "loushuToShare($('#loushu_share_url').val(), $('#loushu_share_img').val(), $('#loushu_share_desc').val(), $('#loushu_share_title').val(), $('#loushu_return_url').val() ,$('#loushu_id').val());");
                    }
                });
            }
        }, 2000);
    }

    /**
     * Locks portrait. From Lollipop on it enables whole-document drawing, which must happen before
     * any WebView exists, so it comes before setContentView inflates the layout.
     */
    @Override
    protected void beforeInitView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_base_web_view2);
    }

    @Override
    public void openCamera() {
        // Keeps the photo's target file, because the REQUEST_TAKE_PHOTO branch in onActivityResult
        // reads the image from savedImage and not from the result intent.
        savedImage = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // Album picks come back through takeSuccess.
        getTakePhoto().onPickFromGallery();
    }


    /**
     * Permission gate in front of the picker dialog. Below Android M, or with CAMERA already
     * granted, the dialog opens at once. Otherwise a runtime request with code 0x11e goes out and
     * onRequestPermissionsResult continues from there.
     */
    public void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(TemplateWebViewActivity.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(TemplateWebViewActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 0x11e);
                } catch (Exception e) {
                    // If the request itself throws, the pending chooser is answered with null, as
                    // cancelUpload does.
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    } else if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(null);
                        uploadCallbackArray = null;
                    }
                }
            } else {
                showReplaceDialog();
            }
        } else {
            showReplaceDialog();
        }
    }

    /**
     * Reads the launch extras, applies title visibility and loads h5url.
     */
    @Override
    protected void initData() {
        handler = new Handler();
        url = getIntent().getStringExtra("h5url");
        showTitle = getIntent().getBooleanExtra("isTitle", false);
        housebookId = getIntent().getStringExtra("params_housebook_id");
        browseOnly = getIntent().getBooleanExtra("browse", false);
        fromPage = getIntent().getStringExtra("type_from_page");
        logger.d("WebView__URL:" + url);
        updateTitleBarVisibility(titleBar, backButton, titleView, shareButton);
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        webView.setMyWebViewListener(new MyWebView.MyWebViewListener() {
            @Override
            public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
                uploadCallbackArray = filePathCallback;
                requestCameraPermission();
            }

            @Override
            public void onOpenFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadCallback = uploadMsg;
                requestCameraPermission();
            }


            @Override
            public Object createJsBridge() {

                Object androidJs = new Object() {

                    // An empty value removes the key instead of storing it; commit writes
                    // synchronously on the calling bridge thread.
                    @JavascriptInterface
                    public void app_cache_set(String key, String value) {
                        SharedPreferences preferences = getSharedPreferences("WEBVIEW_CACHE", Context.MODE_PRIVATE);

                        if (StringUtils.isNotEmpty(value)) {
                            preferences.edit().putString(key, value).commit();
                        } else {
                            preferences.edit().remove(key).commit();
                        }
                    }

                    @JavascriptInterface
                    public String app_cache_get(String key) {
                        SharedPreferences preferences = getSharedPreferences("WEBVIEW_CACHE", Context.MODE_PRIVATE);

                        if (preferences.contains(key)) {
                            String value = preferences.getString(key, "");
                            return value;
                        }

                        return "";
                    }

                    @JavascriptInterface
                    public String getLocation() {
                        String location = "";
                        if (AppContext.getAppContext().getLocation() != null) {
                            if (AppContext.getAppContext().getLocation().lat != 0.0f && AppContext.getAppContext().getLocation().lng != 0.0f) {
                                location = AppContext.getAppContext().getLocation().lat + "," + AppContext.getAppContext().getLocation().lng;
                            }
                        }
                        return location;
                    }

                    @JavascriptInterface
                    public void haowan_jietu(final String image) {
                        logger.d("好玩截图：" + image);

                        if (!image.startsWith("http")) {
                            saveBase64Image(image);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:webview_save_success();");
                                }
                            });
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // SIZE_ORIGINAL downloads the full-size file. It is copied
                                        // to a UUID-named .jpg under /loushu/, so repeated saves
                                        // never overwrite each other, and that copy becomes
                                        // savedImage.
                                        File dstFile = Glide.with(getAppContext()).load(image)
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                        savedImage = com.obnerel.www.util.FileUtils.copyFileTo(dstFile, com.obnerel.www.util.FileUtils.createExternalFile("/loushu/", UUID.randomUUID().toString()+".jpg"));
                                        com.obnerel.www.util.FileUtils.insertImageToGallery(savedImage);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl("javascript:webview_save_success();");
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }

                    @JavascriptInterface
                    public void loupanToEdit(String editorUrl, String templateId) {
                        Intent intent = new Intent(getBaseContext(), SharePhotoActivity.class);
                        if (savedImage != null) {
                            intent.putExtra("share_img", savedImage.getAbsolutePath());
                        }
                        intent.putExtra("save_hint", true);
                        intent.putExtra("loupan_editor_url", editorUrl);
                        intent.putExtra("template_id", templateId);
                        intent.putExtra("module", "haibao");
                        startActivityForResult(intent, 0x328);
                        logger.d("已保存:" + (savedImage != null ? savedImage.getAbsolutePath() : null));
                    }

                    @JavascriptInterface
                    public void loupanToShare(String share_url, String share_img, String share_desc, String share_title, String template_id) {
                        Log.e("H5Template", "share_title:" + share_title);
                        Log.e("H5Template", "share_url:" + share_url);
                        Log.e("H5Template", "share_img:" + share_img);
                        Log.e("H5Template", "share_desc:" + share_desc);
                        if (StringUtils.isNotEmpty(share_url)) {
                            UIHelper.hideMaterLoading();
                            Intent intent = new Intent(TemplateWebViewActivity.this, ShareTemplateActivity.class);
                            intent.putExtra("share_url", "" + share_url);
                            intent.putExtra("template_id", "" + template_id);
                            intent.putExtra("share_img", "" + share_img);
                            intent.putExtra("share_desc", "" + share_desc);
                            intent.putExtra("share_title", "" + share_title);
                            intent.putExtra("module", "haibao");
                            intent.putExtra("save_hint", false);
                            startActivity(intent);
                        }
                    }

                    @JavascriptInterface
                    public void loushuToShare(String share_url, String share_img, String share_desc, String share_title, String return_url, String loushu_id) {
                        Log.e("H5Template", "share_title:" + share_title);
                        Log.e("H5Template", "share_url:" + share_url);
                        Log.e("H5Template", "share_img:" + share_img);
                        Log.e("H5Template", "share_desc:" + share_desc);
                        Log.e("H5Template", "loushu_id:" + loushu_id);

                        UIHelper.hideMaterLoading();
                        if ("shang_jin_fang_yuan".equals(fromPage)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse((share_url));
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TemplateWebViewActivity.this, ShareTemplateActivity.class);
                            intent.putExtra("share_url", share_url);
                            intent.putExtra("share_img", share_img);
                            intent.putExtra("share_desc", share_desc);
                            intent.putExtra("share_title", share_title);
                            intent.putExtra("loushu_id", loushu_id);
                            intent.putExtra("save_hint", !browseOnly);
                            intent.putExtra("template_id", loushu_id);
                            intent.putExtra("module", "loushu");
                            startActivityForResult(intent, 1);
                        }
                    }

                    @JavascriptInterface
                    public void onAction(String action) {
                        Router.navigate(action, null, null);
                    }
                };
                return androidJs;
            }

            @Override
            public void onProgress(final int progress) {
                progressBar.setProgress(progress);
                if (!progressBar.isShown())
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }

            @Override
            public void onPageFinished() {
                titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                titleBar.setVisibility(View.VISIBLE);
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                boolean override = true;
                switch (url) {
                    case "upload_img":
                        requestCameraPermission();
                        break;
                    case "view_back":
                    case "webview_return":
                        // Asks the page to stop its music before the activity closes.
                        webView.loadUrl("javascript:music_stop();");
                        finish();
                        break;
                    case "view_share":
                    case "loushu_share":
                        shareLoushu();
                        break;
                    case "haibao_jieping":
                        // Captures the page to a screenshot file, adds it to the gallery and keeps
                        // it as savedImage for a later loupanToEdit. The image goes back to
                        // haibao_jieping_end as a base64 data URL only when saving returned a
                        // file.
                        Bitmap bitmap = webView.captureBitmap();
                        File tempFile = PhotoUtil.createScreenshotFile();
                        savedImage = PhotoUtil.saveBitmap(bitmap, tempFile);
                        ImageUtil.saveImageToGallery(TemplateWebViewActivity.this, savedImage);

                        if (savedImage != null) {
                            String base64Code = ImageUtil.bitmapToBase64(bitmap);
                            logger.d("截屏转换成64:" + base64Code);
                            view.loadUrl("javascript:haibao_jieping_end('data:image/png;base64," + base64Code + "');");
                        }
                        break;
                    case "webview_save_image":
                        // Two steps: the page puts the image in #webview_save_image, and the
                        // injected script reads it and calls the bridge's haowan_jietu.
                        view.loadUrl("javascript:" + "window.AndroidJs." + "haowan_jietu( $('#webview_save_image').val());");
                        break;
                    case "loupan_share":
                        requestLoupanShare();
                        break;
                    case "haibao_share":
                        // Same pattern: the injected script reads the editor URL and template id
                        // from the page and calls loupanToEdit.
                        view.loadUrl("javascript:window.AndroidJs." + "loupanToEdit( $('#loupan_editor_url').val(), $('#template_id').val());");
                        break;
                    case "webview_bangdingjituan": {
                        // Posts GroupInfoUpdate so other screens refresh, shows a toast and
                        // closes.
                        EventHub.post(new BaseEvent("GroupInfoUpdate", 0, ""));
                        UIHelper.toastMessage(TemplateWebViewActivity.this, "绑定成功");
                        finish();
                    }
                    break;
                    case "duiHuan_succeeful":
                        // The jifen event (code 2) is posted only when the params_housebook_id
                        // extra was supplied.
                        if (StringUtils.isNotEmpty(housebookId)) {
                            EventHub.post(new BaseEvent("jifen", 2, housebookId));
                        }
                        break;
                    // Swallowed: returns true with no action, so the page stays where it is.
                    case "preview_hide":
                        break;
                    default:
                        override = false;
                }
                return override;
            }
        });
    }

    @Override
    protected void initView() {
        webView = (MyWebView) findViewById(R.id.mWebview);
        // Turns on MyWebView's caching before any page is loaded in initData.
        webView.setCache(true);
        titleBar = findViewById(R.id.title_bar);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        backButton = (TextView) findViewById(R.id.action_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareButton = (TextView) findViewById(R.id.tv_share);
        promptLayout = (FrameLayout) findViewById(R.id.fl_prompt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode != RESULT_OK)
                    cancelUpload();
                break;
            case 5343:
                webView.reload();
                break;
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                logger.d("run 1:");
                logger.d("data:" + data + "resultCode:" + resultCode);

                // Needs an OK result and an existing photo file. The photo is added to the gallery
                // and sent to the page; a re-encoded copy is written to a new image file and
                // deleted right after delivery.
                if ((resultCode == RESULT_OK) && (savedImage != null) && (savedImage.exists())) {
                    logger.d("run 2:");
                    Bitmap bitmap = PhotoUtil.decodeBitmap(savedImage.getAbsolutePath());
                    ImageUtil.saveImageToGallery(this, savedImage);
                    File tempFile = PhotoUtil.createImageFile();
                    File outFile = PhotoUtil.saveBitmap(bitmap, tempFile);
                    deliverPickedFile(savedImage);
                    deleteTempFile(outFile);
                } else {
                    cancelUpload();
                }
                break;
            case 999: {
                if ((savedImage != null) && (savedImage.exists())) {
                    deliverPickedFile(savedImage);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:music_stop();");
                if (!"shang_jin_fang_yuan".equals(fromPage)) {
                    finish();
                }
            }
        });
        if ("shang_jin_fang_yuan".equals(fromPage)) {
            webView.loadUrl("javascript:back();");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            logger.d("当前URL地址：" + url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics session for this screen
        // is timed.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x11e:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        UIHelper.toastMessage(this, "授权成功");
                        showReplaceDialog();
                    } else {
                        UIHelper.toastMessage(this, "授权失败");
                        cancelUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onCreate can restore it from the same bundle.
        webView.saveState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        File sourceFile = new File(result.getImage().getOriginalPath());
        deliverPickedFile(sourceFile);
    }
}
