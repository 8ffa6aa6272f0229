/*
 * Shows a house-book page from a web server in a WebView and lets the user switch that page
 * between view and edit mode, share it, and supply photos to its file inputs. The page URL comes
 * from an intent extra or is built from the book id, view state and logged-in user. Share runs as
 * a round trip: the activity injects script that reads hidden page fields and calls back into the
 * `AndroidJs` bridge, which opens the share screen or retries. File requests from the page are
 * held as pending callbacks until a camera result, a cancel or the album choice answers them with
 * a file or null.
 */
package com.obnerel.www.ui.activity.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvafen.image.PhotoUtil;
import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.FileUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.ui.dialog.ReplacePictureDialog;
import com.obnerel.www.ui.widget.ReplacePictureListener;
import com.obnerel.www.util.BookUIUtil;
import com.obnerel.www.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Implements `ReplacePictureListener` so the picture dialog can call back into `openCamera` and
 * `openAlbum` here.
 */
public class H5LoushuViewerActivity extends BaseActivity implements ReplacePictureListener {

    /**
     * Used both to log the page URL, with its user part cut off, and to log the file path chosen
     * for upload.
     */
    Logger logger = LoggerFactory.getLogger(H5LoushuViewerActivity.class);

    private WebView webView;
    private View titleBar;
    private View backButton;
    private TextView shareButton;
    private TextView titleText;
    private TextView doneButton;
    private ProgressBar progressBar;

    /**
     * Serialized book from the intent. It may be null, in which case the title is not set.
     */
    private NearbyHousebook housebook;
    /**
     * `paramH5Url`, when not empty, overrides the URL built by `buildUrl`. `h5Url` is the one
     * actually loaded.
     */
    private String h5Url, paramH5Url;
    private String housebookId;
    /**
     * An intent "state" of 1 builds a create URL; any other value, including the default 0, builds
     * a view URL.
     */
    private int viewState;

    /**
     * Created anew by each `requestShareData` call. The retry branch in the bridge's `toShare`
     * relies on it already existing.
     */
    private Handler handler;
    private ImageButton floatingButton;
    private ReplacePictureDialog replacePictureDialog;
    /**
     * Pending multi-file callback from `onShowFileChooser`. It is set to null once it has been
     * answered.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Pending single-file callback from the `openFileChooser` overloads. It is checked before
     * `uploadMessage` wherever both could be answered.
     */
    private ValueCallback<Uri> singleFileCallback = null;
    private View decorView;
    /**
     * Photo file returned by `PhotoUtil.openCamera`, read again when the camera result arrives in
     * `onActivityResult`.
     */
    private File cameraFile;

    /**
     * One listener serves all four buttons and dispatches on view id, so each button's id must
     * match a case below.
     */
    private OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.action_back:
                    back();
                    break;
                case R.id.tv_share:
                    UIHelper.showMaterLoading(H5LoushuViewerActivity.this, getString(R.string.uploading));
                    //获取分享的文字
                    requestShareData();
                    break;
                case R.id.tv_done:
                    // Tells the page to leave edit mode, then restores the view-mode toolbar with
                    // share and floating buttons.
                    webView.loadUrl("javascript:loushu_view();");
                    updateToolbar(true);
                    break;
                case R.id.floating_button:
                    // Puts the page into edit mode and shows only the done button until editing
                    // ends.
                    webView.loadUrl("javascript:loushu_editor();");
                    updateToolbar(false);
                    break;
            }
        }
    };

    @Override
    protected void beforeInitView() {
        // Has to run before any `findViewById` call in `initView`, because the views come from
        // this layout.
        setContentView(R.layout.activity_h5_loushu_viewer);

        decorView = getWindow().getDecorView();
        BookUIUtil.setupDecorView(this, decorView);

        housebookId = getIntent().getStringExtra("params_housebook_id");
        housebook = (NearbyHousebook) getIntent().getSerializableExtra("params_housebook");
        viewState = getIntent().getIntExtra("state", 0);
        paramH5Url = getIntent().getStringExtra("params_h5_url");
        // An empty or missing "params_h5_url" extra falls back to a URL built from the book id and
        // login state.
        if (StringUtils.isNotEmpty(paramH5Url)) {
            h5Url = paramH5Url;
        } else {
            h5Url = buildUrl();
        }
        // Logs only the text before "user_id=" so the user value is kept out of the log. Without
        // that marker, `split` returns the whole URL.
        logger.d("h5Url:" + h5Url.split("user_id=")[0]);

    }

    @Override
    protected void initData() {
        // Needs `webView` and `titleText`, which are bound in `initView`.
        webView.loadUrl(h5Url);
        if (housebook != null){
            // If the stored name still contains the prompt text, the title is left blank instead
            // of showing that prompt.
            if (housebook.getLoushuName().contains("请输入房源名称")){
                titleText.setText("");
            }else {
                titleText.setText(housebook.getLoushuName());
            }
        }
    }

    @Override
    protected void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (url.indexOf("tel:") > -1) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    ret = true;
                } else {
                    view.loadUrl(url);
                    ret = false;
                }
                return ret;
            }
        });

        doneButton.setOnClickListener(singleClickListener);
        shareButton.setOnClickListener(singleClickListener);
        backButton.setOnClickListener(singleClickListener);
        floatingButton.setOnClickListener(singleClickListener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initView() {
        bindViews();
        progressBar = (ProgressBar) findViewById(R.id.pb_web_view);
        floatingButton = (ImageButton) findViewById(R.id.floating_button);

        //H5View
        webView = (WebView) findViewById(R.id.web_view);

        // Only `settings` is used for the cache branch below, while the lines before it reach the
        // same object through `getSettings()`.
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the injected `javascript:` calls and for the page to reach the
        // `AndroidJs` bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setLongClickable(false);
        // Exposes the bridge object as `window.AndroidJs`, the name the share script in
        // `requestShareData` calls back into.
        webView.addJavascriptInterface(createJsBridge(), "AndroidJs");
        webView.setWebChromeClient(new MyWebChromeClient(this));

        // The condition tests a fixed string. One branch turns off DOM storage and caching; the
        // other turns on DOM storage, a private database path and an app cache that prefers cached
        // content over the network.
        if ("http://www.housebook.example/".contains("kdhousebook")){
            settings.setDomStorageEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else {
            settings.setDomStorageEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            String dbPath = webView.getContext().getDir("database",Context.MODE_PRIVATE).getPath();
            String appCachePath = getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
            settings.setDatabasePath(dbPath);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAppCachePath(appCachePath);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
    }

    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void shareView() {
                H5LoushuViewerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @JavascriptInterface
            public void toShare(String shareUrl, String shareImage, String shareDesc, String shareTitle, String returnUrl) {
                Log.e("H5Template", "share_title:" + shareTitle);
                Log.e("H5Template", "share_url:" + shareUrl);
                Log.e("H5Template", "share_img:" + shareImage);
                Log.e("H5Template", "share_desc:" + shareDesc);
                Log.e("H5Template", "return_url:" + returnUrl);
                if (StringUtils.isNotEmpty(returnUrl)) {
                    UIHelper.hideMaterLoading();
                    Intent intent = new Intent(H5LoushuViewerActivity.this, ShareTemplateActivity.class);
                    intent.putExtra("share_url", shareUrl);
                    intent.putExtra("share_img", shareImage);
                    intent.putExtra("share_desc", shareDesc);
                    intent.putExtra("share_title", shareTitle);
                    intent.putExtra("module", "loushu");
                    // Request code 1 is handled in `onActivityResult`, which steps the WebView
                    // back or switches the toolbar to edit mode.
                    startActivityForResult(intent, 1);
                } else {
                    // Share data not ready yet, so the same script is injected again after one
                    // second, which calls this method again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    webView.loadUrl("javascript:window.AndroidJs.toShare($('#loushu_share_url').val()," +
                                            " $('#loushu_share_img').val()," +
                                            " $('#loushu_share_desc').val(), " +
                                            "$('#loushu_share_title').val(), " +
                                            "$('#loushu_return_url').val());");
                                }
                            });
                        }
                    }, 1000);
                    // The count is raised after the retry is posted. On the 10th empty answer,
                    // `retryCount` reaches 10, and that last posted retry is removed along with
                    // the loading dialog.
                    if (++retryCount >= 10) {
                        handler.removeCallbacksAndMessages(null);
                        UIHelper.hideMaterLoading();
                    }
                }
            }
        };
    }

    public class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            super();
            this.context = context;
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100% the bar is hidden. If the done button shows, the page was in edit mode, so
            // it is sent back to view mode with share visible and done hidden.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                if (doneButton.getVisibility() == View.VISIBLE) {
                    webView.loadUrl("javascript:loushu_view();");
                    shareButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true tells the WebView the callback will be answered later, through the
         * picture dialog or `cancelPendingCallbacks`.
         */
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            chooseMultipleFiles(filePathCallback);
            return true;
        }

        /**
         * These three overloads are the file-chooser hooks that older WebView versions call. All
         * of them route to the single-file path.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            chooseSingleFile(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            chooseSingleFile(uploadMsg);
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            chooseSingleFile(uploadMsg);
        }
    }

    /**
     * Answers the pending request with null so the page's file input ends with no file and can be
     * used again. Only one callback is answered per call, the single one first.
     */
    private void cancelPendingCallbacks() {
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    private void chooseMultipleFiles(ValueCallback<Uri[]> filePathCallback) {
        this.uploadMessage = filePathCallback;
        showReplaceDialog();
    }

    private void chooseSingleFile(ValueCallback<Uri> uploadMsg) {
        this.singleFileCallback = uploadMsg;
        showReplaceDialog();
    }

    /**
     * Reuses one dialog and gives it both current callbacks each time. It is not cancelable, so
     * the user must pick an action that ends in a camera result or `openAlbum`.
     */
    private void showReplaceDialog() {
        if (replacePictureDialog == null) {
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }

        replacePictureDialog.setFileCallbacks(this.singleFileCallback, this.uploadMessage);
        replacePictureDialog.setCancelable(false);
        replacePictureDialog.show();
    }

    private String buildUrl() {
        URLBuilder urlBuilder;

        // For example, state 1 with id "42" gives a create URL ending in "loushu_id=42", plus a
        // "user_id" parameter when someone is logged in.
        if (viewState == 1) {
            urlBuilder = new URLBuilder("http://www.housebook.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=create");
        } else {
            urlBuilder = new URLBuilder("http://www.housebook.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=view");
        }
        urlBuilder.append("loushu_id", housebookId);

        if (AppContext.getAppContext().isLoggedIn()) {
            urlBuilder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());
        }
        return urlBuilder.build();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.rly_title_bar);
        backButton = findViewById(R.id.action_back);
        shareButton = (TextView) findViewById(R.id.tv_share);
        titleText = (TextView) findViewById(R.id.tv_title);
        doneButton = (TextView) findViewById(R.id.tv_done);
    }

    /**
     * Steps back in page history first, and closes the activity only when the WebView has no
     * earlier page. `onBackPressed` follows the same rule.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    /**
     * True gives view mode (share and floating visible, done hidden); false gives edit mode (only
     * done visible).
     */
    private void updateToolbar(boolean shareVisible) {
        if (shareVisible) {
            shareButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            floatingButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            floatingButton.setVisibility(View.GONE);
        }
    }

    private void notifyFileReady(File file) {
        Uri uri = Uri.parse("file://" + file.getAbsoluteFile());
        logger.e("待上传的文件" + uri);
        // The single-file callback takes the bare URI and the multi-file callback takes a
        // one-element array. Each is cleared after use so it is answered only once.
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(uri);
            singleFileCallback = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(new Uri[]{uri});
            uploadMessage = null;
        }
    }

    /**
     * Deletes only when the file exists and `FileUtils` also finds the path. A null file is
     * ignored.
     */
    private void deleteTempFile(File file) {
        if (file != null && file.exists()){
            String path = file.getAbsolutePath();
            if (FileUtils.checkFilePathExists(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    @Override
    public void openCamera() {
        // The returned file is kept so `onActivityResult` can find the photo once the camera
        // finishes.
        cameraFile = PhotoUtil.openCamera(this);
        logger.e("从相机获得文件" + cameraFile);
    }

    @Override
    public void openAlbum() {
        // This page takes photos from the camera only; the page's request ends with nothing.
        cancelPendingCallbacks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case PhotoUtil.REQUEST_TAKE_PHOTO:
                logger.d("run 1:");
                logger.d("data:" + data + "resultCode:" + resultCode);
                // A camera result only counts when it is OK and the photo file was actually
                // written. Otherwise the page's request is answered with null.
                if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                    logger.d("run 2:");
                    // The bitmap is decoded before the original is copied to the gallery and
                    // deleted, since it is read from that file.
                    Bitmap bitmap = PhotoUtil.decodeBitmap(cameraFile.getAbsolutePath());
                    //保存到本地相册
                    ImageUtil.saveImageToGallery(this, cameraFile);
                    deleteTempFile(cameraFile);
                    // 写入压缩图
                    File compressed = PhotoUtil.saveBitmap(bitmap, PhotoUtil.newImagePath());
                    notifyFileReady(compressed);
                } else {
                    cancelPendingCallbacks();
                }
                break;
            // Request 999 passes the camera file on as is, without compressing it. If the file is
            // missing, the pending callback is left as it is.
            case 999:
                if (cameraFile != null && cameraFile.exists()){
                    notifyFileReady(cameraFile);
                }
                break;
            // Result from the share screen started in `toShare`, delivered whatever its result
            // code.
            case 1: //分享回调
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    updateToolbar(false);
                }
                break;
            case 2:
                // Any result for request 2 other than OK answers the pending file request with
                // null.
                if (resultCode != RESULT_OK) {
                    cancelPendingCallbacks();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    int retryCount = 0;
    /**
     * Resets the retry count and replaces the handler before the first try. The 2-second delay
     * gives the page time before its hidden share fields are read.
     */
    public void requestShareData() {
        retryCount = 0;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Reads the five hidden share fields with jQuery and passes them to
                        // `AndroidJs.toShare`, which checks the return URL.
                        webView.loadUrl("javascript:window.AndroidJs.toShare($('#loushu_share_url').val()," +
                                " $('#loushu_share_img').val()," +
                                " $('#loushu_share_desc').val(), " +
                                "$('#loushu_share_title').val(), " +
                                "$('#loushu_return_url').val());");
                    }
                });
            }
        }, 2000);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking expects `onPause` and `onResume` to be called in pairs, one for
        // each lifecycle call.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
