/*
 * Shows the user agreement as a web page in a WebView with a progress bar. initView enables
 * JavaScript and the wide viewport and turns off long clicks. initListener wires up the progress
 * display and in-view navigation, and initData loads and logs the fixed agreement address.
 */
package com.obnerel.www.ui.activity.person;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户使用协议
 */
public class ProtocolActivity extends BaseActivity {

    Logger logger = LoggerFactory.getLogger(ProtocolActivity.class);
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setLongClickable(false);
    }

    @Override
    protected void initListener() {

        //设置显示进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar. Any lower value makes it visible again if it was
                // hidden and sets its value; for example, 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void initData() {
        webView.loadUrl("http://www.site.example/link/protocol");
        logger.i("ProtocolActivity"+"http://www.site.example/link/protocol");
    }

    @Override
    protected void onPause() {
        // Paired with the onResume call so the analytics agent can measure the time spent on this
        // page.
        super.onPause();
        //友盟统计：页面结束
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
