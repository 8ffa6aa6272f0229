/*
 * Shows web pages under a loading overlay with a progress bar, an animated arrowView, error text
 * and a back control, reloads after load errors, and turns custom in-page links and JavaScript
 * calls into native actions on the host Activity. Progress from MyWebChromeClient drives
 * updateLoadState, while errorShown and loadFailed decide whether the overlay tracks progress,
 * hides or shows the error. The host must call setActivity, setFromPage and setFileChooserImpl
 * before pages use sharing, login, back, downloads or file upload, because those paths use the
 * fields without null checks, and the constructor's Context must be an Activity for the back
 * control to work.
 */
package com.obnerel.www.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.event.EventHub;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.event.BaseEvent;
import com.obnerel.www.ui.activity.LoginActivity;
import com.obnerel.www.ui.activity.WebViewActivity;
import com.obnerel.www.ui.fragment.MsgFragment;

public class ProgressWebView extends WebView {
    private Context context;
    Logger logger = LoggerFactory.getLogger(ProgressWebView.class);
    private ProgressBar progressBar;
    private TextView errorView;
    private View arrowView;
    private View loadingRoot;
    private View titleBar;
    private View backButton;
    private View loadingView;
    private WebViewListener webViewListener;
    private Activity activity;
    /**
     * Compared with "loushu" in toShare, so it must be set before a page shares.
     */
    private  String fromPage;
    private FileChooserImpl fileChooser;
    private  Handler handler;
    /**
     * Created by the first toShare call from a "loushu" page and reused after that.
     */
    private ShareDialog shareDialog;
    private int errorCount;
    private boolean loadFailed;
    /**
     * Set once a finished load hides the overlay; while it is true, progress no longer shows or
     * hides the overlay, and onReceivedError clears it.
     */
    private boolean errorShown;
    private ObjectAnimator moveIn;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        // Settings and clients are installed first, and the overlay is inflated and added
        // afterwards.
        initWebView();
        initLoadingViews();
    }

    /**
     * int loadState 0:loadFinished 1:loading 2:loadError
     */
    private void updateLoadState(int loadState, int progress) {
        // 0 hides the overlay only if it is shown and no failure is pending, then sets errorShown.
        // 1 shows the overlay, arrowView, the loading view and the progress bar and sets the bar.
        // 2 shows the error text and hides the loading view and the bar.
        switch (loadState) {
            case 0:
                if(loadingRoot.isShown() && !loadFailed){
                    loadingRoot.setVisibility(GONE);
                    errorShown = true;
                }
                break;
            case 1:
                if(!loadingRoot.isShown()){
                    loadingRoot.setVisibility(VISIBLE);
                }

                if (errorView.isShown()) {
                    errorView.setVisibility(View.GONE);
                }

                if(!arrowView.isShown()){
                    arrowView.setVisibility(View.VISIBLE);
                }

                if(!loadingView.isShown()){
                    loadingView.setVisibility(View.VISIBLE);
                }

                if(!progressBar.isShown()){
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                break;
            case 2:
                if(!loadingRoot.isShown()){
                    loadingRoot.setVisibility(VISIBLE);
                }
                if (!errorView.isShown()) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                if(progressBar.isShown()){
                    progressBar.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    private void initLoadingViews() {
        loadingRoot = LayoutInflater.from(context).inflate(R.layout.view_templade_loading, null);
        arrowView = loadingRoot.findViewById(R.id.iv_arrow);
        progressBar = (ProgressBar) loadingRoot.findViewById(R.id.mProgressBar);
        loadingView = loadingRoot.findViewById(R.id.rl_loading);
        titleBar = loadingRoot.findViewById(R.id.rly_title_bar);
        errorView = (TextView) loadingRoot.findViewById(R.id.tv_error);
        backButton = loadingRoot.findViewById(R.id.action_back);
        // Casts context to Activity, so the view must be created with an Activity.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();

            }
        });
        // Here the loading view is the retry target; a tap reloads only after loadFailed is set.
        loadingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(loadFailed){
                    loadFailed = false;
                    reload();
                }
            }
        });

        // Moves arrowView from -10 to 10 and back to -10 pixels on Y every 1000 ms, repeating
        // forever.
        moveIn = ObjectAnimator.ofFloat(arrowView, "translationY", -10f, 10, -10f );
        moveIn.setDuration(1000);
        moveIn.setRepeatCount(ValueAnimator.INFINITE);
        moveIn.setRepeatMode(ValueAnimator.RESTART);
        moveIn.start();

        // Added as a child of the WebView so that the overlay covers the page.
        this.addView(loadingRoot);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        handler = new Handler();
        WebSettings settings = this.getSettings();
        // Neither the HTTP cache nor the application cache is used, so every load goes to the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);// 屏幕适配
        // Registered at construction, so the bridge is present from the first page load.
        this.addJavascriptInterface(getHtmlObject(), "AndroidJs");
        this.setLongClickable(false);
        this.setWebChromeClient(new MyWebChromeClient());

        // 监听下载动作，实现在线查看功能(使用外部浏览器查看)
        this.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                if (url != null && url.startsWith("http://")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors 1 through 51 each trigger a reload; the 52nd finds 51 > 50, sets
                // loadFailed and resets the count. A retry shows the overlay at 0 and clears
                // errorShown so that progress drives the overlay again; a failure also clears
                // errorShown so that onProgressChanged can show the error.
                if (errorCount > 50) {
                    loadFailed = true;
                    errorShown = false;
                    errorCount = 0;
                } else {
                    errorCount++;
                    loadFailed = false;
                    updateLoadState(1, 0);
                    errorShown = false;
                    reload();
                }
                // Called for every error, whether or not a reload follows.
                if (webViewListener != null) {

                    webViewListener.onLoadError();

                }
                logger.e("错误消息:" + description + "#failingUrl:" + failingUrl + "#erroeCode:" + errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the request.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.d("加载浏览链接:" + url);
                // true stops the WebView from loading the URL; only ordinary links and the empty
                // case return false.
                boolean result = true;
                if (!TextUtils.isEmpty(url)) {
                    logger.d("返回/分享:" + url);
                    if (url.indexOf("tel:") > -1) {
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } else {

                        // The checks run in order and match by substring, so a URL holding several
                        // command words gets the first match; an app_web_view URL that matches
                        // none is still consumed.
                        if (url.contains("app_web_view")) {
                            if (url.contains("view_back")|url.contains("webview_return") ) {
                               view.stopLoading();
                                back();
                                return true;
                            }

                            if (url.contains("view_share")|url.contains("loushu_share")) {
                                shareWithDelay();
                                view.stopLoading();
                                return true;
                            }

                            if (url.contains("view_wechat")) {
                                // The LoginActivity result comes back to the Activity with request
                                // code 5343.
                                activity.startActivityForResult(new Intent(activity,LoginActivity.class), 5343);
                                return true;
                            }

                            // The Activity must be a WebViewActivity for this cast to succeed.
                            if (url.contains("upload_img")) {
                                ((WebViewActivity) activity).checkCameraPermissionAndShow();
                                return true;
                            }


                            if (url.contains("view_kefu")) {
                               MsgFragment.openCustomerService(context);
                                return true;
                            }

                            if (url.contains("webview_bangdingjituan")){
                                // Posts a BaseEvent named "GroupInfoUpdate" with code 4 to
                                // subscribers.
                                EventHub.post(new BaseEvent("GroupInfoUpdate", 4, ""));
                                return true;
                            }

                            if(url.contains("webview_ShareView")){
                                String[] ss = url.split("&");
                                ShareDialog shareDialog = new ShareDialog(activity, R.style.dialog);
                                shareDialog.setShareContentWithUser(ss[1].split("=")[1],
                                        ss[2].split("=")[1],
                                        ss[3].split("=")[1],
                                        ss[4].split("=")[1],
                                        "center",true);
                                shareDialog.show();
                                shareDialog.setCanceledOnTouchOutside(false);
                                shareDialog.showAtGravity(Gravity.BOTTOM);
                                shareDialog.fitWidthToDisplay();
                            }


                        } else if (url.indexOf("tel:") > -1) {
                            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        } else {
                            // Ordinary links return false so that the WebView loads them itself.
                            result = false;
                        }
                    }
                } else {
                    // An empty or null URL is passed to loadUrl and reported as not handled.
                    view.loadUrl(url);
                    result = false;
                }
                return result;
            }

        });

    }
    private Object getHtmlObject() {
        Object insert = new Object() {
            @JavascriptInterface
            public String getLocation() {
                String locationStr = "";
                // Gives "lat,lng" only when a location exists and both values are non-zero, so lat
                // 31.2 and lng 121.5 give "31.2,121.5"; in every other case it returns an empty
                // string.
                if (AppContext.getAppContext().getLocation() != null) {
                    if ((AppContext.getAppContext().getLocation().lat != 0f)
                            & (AppContext.getAppContext().getLocation().lng != 0f)) {
                        locationStr = AppContext.getAppContext().getLocation().lat + "," + AppContext.getAppContext().getLocation().lng;
                    }
                    else {
                        locationStr = "";
                    }
                } else {
                    locationStr = "";
                }

                logger.d("location:" + locationStr);
                return locationStr;
            }

            @JavascriptInterface
            public void toShare(final String shareUrl, final String shareImg, final String shareDesc, final String shareTitle, String return_url) {
                Log.e("ProgressWebView", "share_title:" + shareTitle);
                Log.e("ProgressWebView", "share_url:" + shareUrl);
                Log.e("ProgressWebView", "share_img:" + shareImg);
                Log.e("ProgressWebView", "share_desc:" + shareDesc);
                Log.e("ProgressWebView", "return_url:" + return_url);
               // A "loushu" page shows the share dialog in "ad" mode; any other page opens
               // shareUrl with ACTION_VIEW.
               if(fromPage.equals("loushu")) {
                   if (shareDialog == null) {
                       shareDialog = new ShareDialog(activity, R.style.dialog, true);
                   }
                   shareDialog.setShareContentWithUser(shareTitle,
                           shareDesc, shareImg, shareUrl, "ad", true);
                   shareDialog.show();
                   shareDialog.setCanceledOnTouchOutside(false);
                   shareDialog.showAtGravity(Gravity.BOTTOM);
                   shareDialog.fitWidthToDisplay();
               }else{
                   Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_VIEW);
                   Uri contenturl = Uri.parse(shareUrl);
                   intent.setData(contenturl);
                   activity.startActivity(intent);

               }
                // Ends the loading indicator started by shareWithDelay.
                UIHelper.hideLoading();
            }
        };
        return insert;
    }

    /**
     * Shows a loading indicator, waits 2000 ms, then runs a javascript: URL that reads #share_url,
     * #share_img, #share_desc, #share_title and #return_url with jQuery and passes them to
     * toShare. The page must define $ and these fields, and toShare is what hides the indicator.
     */
    public void shareWithDelay(){
        UIHelper.showLoading(activity, "");
        // Each call replaces the field with a new Handler bound to the calling thread's Looper.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:window.AndroidJs.toShare($('#share_url').val(), $('#share_img').val(), $('#share_desc').val(), $('#share_title').val(), $('#return_url').val());");
                    }
                });
            }
        },2000);
    }

    public void back() {
        // Finishes the host Activity with a fade transition, so setActivity must be called first.
        activity.finish();
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setFileChooserImpl(FileChooserImpl fileChooser) {
         this.fileChooser = fileChooser;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the arrow animation, so it is started again here.
        if (moveIn != null && !moveIn.isStarted()) {
            moveIn.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (moveIn != null) {
            moveIn.cancel();
        }
        super.onDetachedFromWindow();
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
                // Always returns true, so fileChooser must be set and is expected to answer
                // filePathCallback.
                fileChooser.onShowFileChooser3(filePathCallback);
                return true;
            }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public void onProgressChanged(WebView view, int newProgress) {
                // Until a finished load sets errorShown, 100 hides the overlay and lower values
                // show progress; after that, progress is ignored until onReceivedError clears the
                // flag. A pending failure forces state 2 at any progress.
                if(!errorShown){
                    if (newProgress == 100) {
                        updateLoadState(0, newProgress);
                    } else {
                        updateLoadState(1, newProgress);
                    }
                }
                if(loadFailed){
                    updateLoadState(2, newProgress);
                }
        }

        // 执行文件上传动作
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
                 // These openFileChooser overloads are not overrides and are matched by signature;
                 // all three forward only the callback and drop acceptType and capture.
                 fileChooser.onOpenFileChooser(valueCallback);
        }

        // 执行文件上传动作
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            fileChooser.onOpenFileChooser(valueCallback);
        }

        // 执行文件上传动作
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            fileChooser.onOpenFileChooser(valueCallback);
        }
    }

    /**
     * Supplied through setFileChooserImpl; onShowFileChooser3 takes the Uri[] callback and
     * onOpenFileChooser takes the single-Uri one.
     */
    public interface FileChooserImpl{
        void onOpenFileChooser(ValueCallback<Uri> valueCallback);
        void onShowFileChooser3(ValueCallback<Uri[]> filePathCallback);

    }

    /**
     * Notified on every received error, including errors that are followed by an automatic reload.
     */
    public interface WebViewListener {
        void onLoadError();
    }


    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }
}
