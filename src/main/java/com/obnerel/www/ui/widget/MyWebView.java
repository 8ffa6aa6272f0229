/*
 * Shows web pages under a loading and error overlay that is added as a child view, reloads after
 * load errors, and routes custom in-page links to native actions. Progress from MyWebChromeClient
 * goes through updateLoadState, which toggles the overlay and reports progress and completion to
 * the optional MyWebViewListener. After too many errors, onReceivedError sets loadFailed; the
 * overlay then shows the error text, and a tap on it reloads. The listener also handles file
 * choosers, supplies the "AndroidJs" bridge object and gets the first claim on app_web_view links
 * before handleParamUrl.
 */
package com.obnerel.www.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.fragment.MsgFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyWebView extends WebView {
    private Context context;
    Logger logger = LoggerFactory.getLogger(MyWebView.class);
    private TextView errorView;
    private View arrowView;
    private View rootView;
    private View loadingView;
    private View loadingRoot;
    private WebSettings settings;
    private int errorCount;
    /**
     * Set when the reload limit is reached; it makes progress updates show the error state and
     * lets a tap on the overlay reload.
     */
    private boolean loadFailed;
    private MyWebViewListener listener;
    /**
     * False until setCache(true) is called, so the constructor's first applyCacheSettings turns
     * caching off.
     */
    private boolean cacheEnabled;
    private  Handler handler;
    private ObjectAnimator moveIn;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        // initWebView runs first, while no listener exists, so no JS bridge is added yet; the
        // overlay that updateLoadState touches is inflated afterwards.
        initWebView();
        initLoadingView();
    }

    /**
     * int loadState 0:loadFinished 1:loading 2:loadError
     */
    private void updateLoadState(int loadState, int progress) {
        // 0 hides the overlay and reports onPageFinished, 1 shows the loading view, hides the
        // error text and forwards progress, and 2 shows the error text and hides the loading view.
        switch (loadState) {
            case 0:
                loadingRoot.setVisibility(GONE);
                if (listener != null) {
                    listener.onPageFinished();
                }
                break;
            case 1:
                loadingRoot.setVisibility(VISIBLE);
                if (!loadingView.isShown()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (errorView.isShown()) {
                    errorView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onProgress(progress);
                }
                break;
            case 2:
                loadingRoot.setVisibility(VISIBLE);
                if (!errorView.isShown()) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs from the constructor and again from setMyWebViewListener; each run registers the
     * listener's bridge if there is a listener, reapplies the cache settings and replaces both
     * clients.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        handler = new Handler();
        settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);// 屏幕适配

        if (listener != null) {
            addJavascriptInterface(listener.createJsBridge(), "AndroidJs");

        }
        applyCacheSettings();
        this.setLongClickable(false);
        this.setWebChromeClient(new MyWebChromeClient());
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logger.e("错误消息:" + description + "#failingUrl:" + failingUrl + "#erroeCode:" + errorCode);
                // Errors 1 through 51 each raise errorCount and reload; the 52nd finds 51 > 50,
                // sets loadFailed and resets the count without reloading. The count is cleared
                // only here, so it carries across loads.
                if (errorCount > 50) {
                    loadFailed = true;
                    errorCount = 0;
                } else {
                    errorCount++;
                    loadFailed = false;
                    reload();
                }
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                logger.d("加载浏览链接:" + url);
                // true means the link was handled natively and must not be loaded; only ordinary
                // and empty URLs return false.
                boolean result = true;
                if (!TextUtils.isEmpty(url)) {
                    logger.d("返回/分享:" + url);
                    if (url.indexOf("tel:") > -1) {
                        context.startActivity(
                                new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } else {
                        String[] ss = url.split("view://");
                        if (url.contains("app_web_view")) {
                            // The listener gets the first claim on app_web_view links, and
                            // handleParamUrl runs only if there is no listener or it returns
                            // false; app_parameter_view links skip the listener.
                            if ((listener == null) || (!listener.shouldOverrideUrlLoading(view, ss[1]))) {
                                handleParamUrl(view, ss[1]);
                            }
                        } else if (url.contains("app_parameter_view")) {
                            handleParamUrl(view, ss[1]);
                        } else {
                            result = false;
                            view.loadUrl(url);
                        }
                    }
                } else {
                    view.loadUrl(url);
                    result = false;
                }

                return result;
            }

            // Returns the text after "=" only when the segment has exactly one "=": "t=A" gives
            // "A", while "t=A=B" or "t" gives an empty string.
            private String getQueryValue(String s) {
                String[] subs = s.split("=");
                if (subs.length == 2) {
                    return subs[1];
                }

                return "";
            }

            // Acts only on an exact "view_kefu", which calls MsgFragment.openCustomerService, or
            // on a "webview_ShareView" prefix, which opens a ShareDialog; any other value is
            // ignored.
            private void handleParamUrl(final WebView view, String url) {
                if (url.equals("view_kefu")) {
                    MsgFragment.openCustomerService(MyWebView.this.context);
                } else if (url.startsWith("webview_ShareView")) {
                    try {
                        String[] ss = url.split("&&");
                        ShareDialog shareDialog = new ShareDialog(MyWebView.this.context, R.style.dialog,true);
                        shareDialog.setShareContentWithUser(URLDecoder.decode(getQueryValue(ss[1]), "UTF-8"),

                                URLDecoder.decode(getQueryValue(ss[2]), "UTF-8"), getQueryValue(ss[3]),

                                url.split("url=")[1], "center", true);
                        shareDialog.show();
                        shareDialog.setCanceledOnTouchOutside(false);
                        shareDialog.showAtGravity(Gravity.BOTTOM);
                        shareDialog.fitWidthToDisplay();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initLoadingView() {
        // Inflated without a parent and then added as a child of the WebView, so it covers the
        // page.
        loadingRoot = LayoutInflater.from(context).inflate(R.layout.view_templade_loading, null);
        rootView = loadingRoot.findViewById(R.id.rootView);
        arrowView = loadingRoot.findViewById(R.id.iv_arrow);
        loadingView = loadingRoot.findViewById(R.id.rl_loading);
        errorView = (TextView) loadingRoot.findViewById(R.id.tv_error);
        // Taps reload only after loadFailed is set; during ordinary loading they do nothing.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    loadFailed = false;
                    reload();
                }
            }
        });

        // Moves arrowView from -10 to 10 and back to -10 pixels on Y every 1000 ms, repeating
        // forever.
        moveIn = ObjectAnimator.ofFloat(arrowView, "translationY", -10f, 10, -10f);
        moveIn.setDuration(1000);
        moveIn.setRepeatCount(ValueAnimator.INFINITE);
        moveIn.setRepeatMode(ValueAnimator.RESTART);
        moveIn.start();

        this.addView(loadingRoot);
    }

    /**
     * When caching is on, this enables DOM storage, keeps the app cache in the app-private
     * "database" and "cache" directories, reads from cache before the network and sets no size
     * cap. When it is off, DOM storage is disabled and the cache is bypassed.
     */
    private void applyCacheSettings() {
        if (cacheEnabled) {
            settings.setDomStorageEnabled(true);// 适应h5缓存
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
            String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 数据库路径
            String cacheDirPath = context.getDir("cache", Context.MODE_PRIVATE).getPath(); // 缓存路径
            settings.setDatabasePath(databasePath); // 设置数据库路径
            settings.setAppCacheEnabled(true);  // 开启 Application Caches 功能
            // 优先从缓存中读取
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAppCachePath(cacheDirPath);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        } else {
            settings.setDomStorageEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the overlay is hidden, and any lower value shows loading; if loadFailed is
            // set, state 2 is applied afterwards, so the error view wins even at 100.
            if (newProgress == 100) {
                updateLoadState(0, newProgress);
            } else {
                updateLoadState(1, newProgress);
            }
            if (loadFailed) {
                updateLoadState(2, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the listener will answer filePathCallback;
            // returning false falls back to the default handling.
            if (listener != null) {
                listener.onShowFileChooser(filePathCallback);
                return true;
            } else {
                return false;
            }
        }

        /**
         * These overloads are not overrides and are matched by signature; all three forward only
         * the callback and drop acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (listener != null) {
                listener.onOpenFileChooser(uploadMsg);
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (listener != null) {
                listener.onOpenFileChooser(uploadMsg);
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (listener != null) {
                listener.onOpenFileChooser(uploadMsg);
            }

        }
    }

    /**
     * The bitmap height is the content height times the zoom scale, so a scale of 2.0 and a
     * content height of 1500 give 3000 pixels; createBitmap throws if the width or height is 0, as
     * happens before layout.
     */
    public Bitmap captureBitmap() {
        int height = (int) (getScale() * getContentHeight());
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers and resumeTimers act on every WebView in the process, not only on this one.
        this.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeTimers();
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

    /**
     * createJsBridge is read only inside initWebView, so the bridge exists only once a listener
     * has been set.
     */
    public interface MyWebViewListener {
        void onShowFileChooser(ValueCallback<Uri[]> uri);

        void onOpenFileChooser(ValueCallback<Uri> uploadMsg);

        Object createJsBridge();

        void onPageFinished();

        void onProgress(int progress);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public void setCache(boolean value){
        this.cacheEnabled = value;
        applyCacheSettings();
    }

    public void setMyWebViewListener(MyWebViewListener listener) {
        this.listener = listener;
        // Re-runs initWebView to register the bridge as "AndroidJs"; page scripts can see it only
        // after the next page load.
        initWebView();
    }

}
