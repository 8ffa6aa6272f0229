/*
 * Shows a splash image over the main screen for at most SHOW_MILLIS, closing earlier when skip is
 * tapped or when the answer is empty or fails. initData starts the delayed close runnable and the
 * image request together, and whichever calls finish first ends the page. onDestroy removes the
 * pending runnable from the shared handler.
 */
package com.obnerel.www.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.CollectionUtils;
import com.galvafen.library.util.Tasks;
import com.obnerel.www.R;
import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.AdListInfo;
import com.obnerel.www.util.OkHttpUtils;
import com.obnerel.www.util.PhotoLoader;
import com.squareup.okhttp.Request;

/**
 * 启动页：非首次启动时盖在主界面上，显示后台配置的首页图片（APIConstants.URL_AD），
 * 3 秒后或点"跳过"关闭；没有图片时立即关闭
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three seconds counted from initData, not from when the image appears.
     */
    private static final long SHOW_MILLIS = 3000;

    private ImageView imageView;
    private TextView skipView;

    /**
     * Kept as a field so onDestroy can remove exactly this callback from the handler.
     */
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.iv_start_image);
        skipView = (TextView) findViewById(R.id.tv_skip);
    }

    @Override
    protected void initData() {
        // Closes on time even when no answer comes (OkHttpUtils skips the request without network).
        Tasks.handler().postDelayed(close, SHOW_MILLIS);
        OkHttpUtils.get(APIConstants.URL_AD, new OkHttpUtils.ResultCallback<AdListInfo>() {
            @Override
            public void onSuccess(AdListInfo info) {
                // A null answer or an empty list closes the page at once. Otherwise only the first
                // entry's image is shown, and the timer still decides when the page closes.
                if (info == null || CollectionUtils.isEmpty(info.getList())) {
                    finish();
                } else {
                    PhotoLoader.loadUrl(StartActivity.this, info.getList().get(0).getImage(), imageView);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request closes the page without waiting for the timer.
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending close so the handler no longer holds this activity, through the
        // anonymous runnable, once it is gone.
        Tasks.handler().removeCallbacks(close);
        super.onDestroy();
    }
}
