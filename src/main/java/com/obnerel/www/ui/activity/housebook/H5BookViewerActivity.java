/*
 * Shows a housebook's H5 page in a WebView and wraps it in a native title bar with back and share
 * buttons. beforeInitView reads the housebook id and object from the intent and builds the start
 * URL. initView configures the WebView and registers the AndroidJs bridge, initListener installs
 * the Chrome and page clients, and initData loads the URL. As the page navigates, the progress
 * callback retitles the bar, toggles the share button and re-derives housebookId and h5Url from
 * the current URL. Page links containing "app_web_view" are handled as native commands instead of
 * loads.
 */
package com.obnerel.www.ui.activity.housebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvafen.library.core.event.extend.OnSingleClickListener;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.NearbyHousebook;
import com.obnerel.www.ui.activity.template.ShareTemplateActivity;
import com.obnerel.www.util.HousebookAnimationSet;
import com.umeng.analytics.MobclickAgent;

/**
 * h5 书籍查看器
 */
public class H5BookViewerActivity extends BaseActivity
{

    Logger logger = LoggerFactory.getLogger(H5BookViewerActivity.class);

    private WebView webView;

    private View slideMenuTop;

    private View backButton;

    private View shareButton;

    private TextView titleView;

    private String housebookId;

    private NearbyHousebook housebook;

    private ProgressBar progressBar;

    private String h5Url;

    /**
     * Starts true, but initView calls hideMenu, so it is false once setup is done; the JS bridge
     * reads it to choose between hiding and showing.
     */
    private boolean menuVisible = true; // 默认显示菜单


    /**
     * 单击事件
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            // Both buttons share this listener and are told apart by view id; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.tv_back_preview:
                    back();
                    break;
                case R.id.tv_share:
                    // 跳转到app分享界面
                    Intent intent = new Intent(v.getContext(), ShareTemplateActivity.class);
                    // Device type 6 picks the first base URL in buildUrl, so the shared link
                    // differs from the page URL, which is built with type 0.
                    intent.putExtra("share_url", buildUrl(housebook.getLoushu_id(), 6));
                    intent.putExtra("share_img", housebook.getImage());
                    intent.putExtra("share_desc", housebook.getMaidian());
                    intent.putExtra("share_title", housebook.getLoushuName());
                    intent.putExtra("save_hint", false);
                    startActivityForResult(intent, 666);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the base URL by device type: 6 gives the first one and any other value gives the
     * second. It then appends loushu_id and the logged-in user's user_id_pwd as query parameters.
     * It needs a logged-in user, because getLoginUser() is read without a check.
     */
    static String buildUrl(String loushu_id, int device_type) {

        URLBuilder builder;
        if (device_type == 6) {
            builder = new URLBuilder("http://www.housebook.example/?gop=wx_client&app=loushu&act=");
        } else {
            builder = new URLBuilder("http://www.housebook.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=view");
        }
        builder.append("loushu_id", loushu_id);
        builder.append("user_id", AppContext.getAppContext().getLoginUser().getUser_id_pwd());

        return builder.build();
    }

    /**
     * Steps back through WebView history first, and closes the screen with a fade only when there
     * is no page to return to.
     */
    private void back() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    private void bindViews()
    {
        slideMenuTop = findViewById(R.id.rly_slide_menu_top);
        backButton = findViewById(R.id.tv_back_preview);
        shareButton = findViewById(R.id.tv_share);
        titleView = (TextView) findViewById(R.id.tv_title);
        // housebook is null when the intent carried no such extra; the title then keeps the
        // layout's text.
        if (housebook != null) {
            String title = "";
            // A name ending in the placeholder text "请输入房源名称" gives an empty title, and any other
            // name is shown in full.
            if (housebook.getLoushuName().endsWith("请输入房源名称")) {
                //loushu_title的初始名称需要隐藏
                title = "";
            } else {
                title += housebook.getLoushuName();
            }
            titleView.setText(title);
        }
    }

    private void showMenu() {
        menuVisible = true;
        slideMenuTop.setAnimation(HousebookAnimationSet.getShowAnimation());
        slideMenuTop.setVisibility(View.VISIBLE);
    }

    /**
     * Clears only the flag that the JS bridge checks; the menu view itself is not changed.
     */
    private void hideMenu() {
        menuVisible = false;
    }

    //创建使 JS 回调 Java 的 Object
    private Object createJsInterface() {
        return new Object() {
            @JavascriptInterface
            public void menuHidden() {
                // WebView calls bridge methods on a background thread, so the flag and the views
                // are touched inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (menuVisible)
                            hideMenu();
                    }
                });
            }

            @JavascriptInterface
            public void menuToggle() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flips the state: it hides when the menu is flagged visible and otherwise
                        // shows it with the animation.
                        if (menuVisible)
                            hideMenu();
                        else
                            showMenu();
                    }
                });
            }
        };
    }


    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_h5_book_viewer);
        housebookId = getIntent().getStringExtra("params_housebook_id");
        housebook = (NearbyHousebook) getIntent().getSerializableExtra("params_housebook");
        // Device type 0 selects the second base URL. onProgressChanged compares the WebView's
        // current URL against this value.
        h5Url = buildUrl(housebookId, 0);
        logger.d("h5Url:" + h5Url);
    }

    @Override
    protected void initData() {
        // webView is assigned in initView, so this must run after it.
        webView.loadUrl(h5Url);
    }

    @Override
    protected void initListener() {

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value shows the bar again if it was
                // hidden, so each new navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

                String urlProgress = view.getUrl();
                // Runs only when the current URL differs from the last one recorded in h5Url, so
                // the start page and repeated ticks for the same page skip this block.
                if (StringUtils.isNotEmpty(urlProgress) && !StringUtils.equals(h5Url, urlProgress)) {

                    // A URL containing "house_name" is treated as the comment list and hides
                    // sharing; any other URL is the preview, which shows sharing. The text compare
                    // avoids setting the title again on every tick.
                    if (urlProgress.contains("house_name")) {
                        if (!StringUtils.equals(titleView.getText().toString(), "评论列表")) {
                            titleView.setText("评论列表");
                            shareButton.setVisibility(View.GONE);
                        }

                    } else {

                        if (!StringUtils.equals(titleView.getText().toString(), "预览")) {
                            titleView.setText("预览");
                            shareButton.setVisibility(View.VISIBLE);
                        }
                    }

                    if (urlProgress.contains("device_type=app")) {
                        // Takes the text between "house_id=" and "&device_type", so
                        // "...?house_id=42&device_type=app" gives "42". Without "device_type=app",
                        // the id runs to the end of the URL.
                        housebookId = urlProgress.substring(urlProgress.indexOf("house_id=") + "house_id=".length(), urlProgress.indexOf("&device_type"));
                    } else {
                        housebookId = urlProgress.substring(urlProgress.indexOf("house_id=") + "house_id=".length(), urlProgress.length());
                    }

                    // Recording the URL makes later ticks for this page skip the block above.
                    h5Url = urlProgress;
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                logger.d("待加载的url:" + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("app_web_view")) {
                        String segments[] = url.split("//");

                        // "webview_return" acts like the back key and "loushu_share" opens the
                        // same share screen as the button. The other commands, and unknown ones,
                        // only stop the load.
                        switch (segments[2]) {
                            case "webview_return":
                                onBackPressed();
                                break;
                            case "loushu_share":
                                Intent intent = new Intent(H5BookViewerActivity.this, ShareTemplateActivity.class);
                                intent.putExtra("share_url", buildUrl(housebook.getLoushu_id(), 6));
                                intent.putExtra("share_img", housebook.getImage());
                                intent.putExtra("share_desc", housebook.getMaidian());
                                intent.putExtra("share_title", housebook.getLoushuName());
                                intent.putExtra("save_hint", false);
                                startActivityForResult(intent, 666);
                                break;
                            case "preview_hide":
                                break;
                            case "preview_show":
                                break;
                            case "upload_img":
                                break;
                            case "haibao_jieping":
                                break;


                        }
                        // Every command URL ends here, so none of them is navigated to, and true
                        // is returned.
                        view.stopLoading(); //阻止默认行为。

                    } else {
                        // Ordinary URLs are loaded into this same WebView and false is returned.
                        view.loadUrl(url);
                        result = false;
                    }

                } else {
                    view.loadUrl(url);
                    result = false;
                }

                return result;
            }
        });
        shareButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

    }

    /**
     * 初始化视图
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initView() {
        bindViews();

        progressBar = (ProgressBar) findViewById(R.id.pb_web_view);
        backButton = findViewById(R.id.tv_back_preview);
        webView = (WebView) findViewById(R.id.web_view);

        // JavaScript must be on for the page and for the AndroidJs bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小

        webView.setLongClickable(false);

        //供 H5 页面调用菜单的显示与隐藏
        webView.addJavascriptInterface(createJsInterface(), "AndroidJs");

        // This leaves menuVisible false, so the page's first menuToggle call runs showMenu.
        hideMenu();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share screen's result, request code 666, is only logged.
        logger.e("onActivityResult------------>" + "requestCode:" + requestCode + "     resultCode" + resultCode);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            back();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so that Umeng analytics can measure the time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
