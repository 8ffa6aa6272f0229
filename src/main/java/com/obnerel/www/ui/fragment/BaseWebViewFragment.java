/*
 * Hosts a ProgressWebView under an optional top bar with a title and a back button. A caller
 * passes the title, URL, menu flag and source page through setParams before the view is created.
 * onCreateView then inflates the layout, binds the views and loads the URL in initViews, gives the
 * source page to the web view in initHandler, and wires the back button to finish the host
 * activity.
 */
package com.obnerel.www.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.obnerel.www.R;
import com.obnerel.www.ui.widget.ProgressWebView;

/**
 * WebView Fragment
 */
public class BaseWebViewFragment extends Fragment {

    /**
     * 顶部菜单：标题及返回按钮或右边分享
     */
    private View menuTop;
    private TextView backButton;
    private TextView titleView;
    private TextView shareView;

    private Handler handler;

    public ProgressWebView webView;
    private View rootView;
    Logger logger = LoggerFactory.getLogger(BaseWebViewFragment.class);

    private String title;        //标题
    private String url;            //加载的URL
    /**
     * 是否显示标签栏
     */
    private boolean showMenu;
    private String fromPage;

    /**
     * Reads the fields set by setParams, so if that was not called first, url and title are still
     * null. The title is joined to "" before display, so a null title shows as the text "null".
     * The share view is hidden in every case.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews() {
        webView = (ProgressWebView) rootView.findViewById(R.id.webview);
        webView.setActivity(getActivity());
        menuTop = rootView.findViewById(R.id.menu_top);
        backButton = (TextView) menuTop.findViewById(R.id.tv_back_preview);
        titleView = (TextView) menuTop.findViewById(R.id.tv_title);
        shareView = (TextView) menuTop.findViewById(R.id.tv_share);
        shareView.setVisibility(View.GONE);
        if (showMenu) {
            menuTop.setVisibility(View.VISIBLE);
            titleView.setText("" + title);
        } else {
            menuTop.setVisibility(View.GONE);
        }
        webView.loadUrl(url);


    }


    /**
     * Must run after initViews, because webView is assigned there.
     */
    private void initHandler() {
        handler = new Handler();
        webView.setFromPage(fromPage);
    }

    private void bindBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
    }

    /**
     * 设置参数
     *
     * @param title    标题
     * @param url      URL地址
     * @param showMenu 是否显示菜单
     */
    public void setParams(String title, String url, boolean showMenu,String fromPage) {
        this.title = title;
        this.url = url;
        this.showMenu = showMenu;
        this.fromPage = fromPage;
        logger.d("参数:" + this.title + "# " + this.url + "# " + this.showMenu);
    }

    /**
     * Ends the whole host activity, not just this fragment, and plays a fade transition.
     */
    public void back() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run before initHandler and bindBackListener,
        // because those two use webView and backButton, which initViews looks up.
        rootView = inflater.inflate(R.layout.fragment_base_webview, null);
        initViews();
        initHandler();
        bindBackListener();
        return rootView;
    }

}
