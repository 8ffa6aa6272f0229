/*
 * Shares one image, whose path arrives in the "imgPath" extra, to WeChat friends, WeChat Moments
 * or Sina Weibo through ShareHelper, or switches to PosterActivity. Each share method builds a
 * share object with imagePath, passes the shared platformListener, logs it and records a Umeng
 * event. The listener closes the screen only when a share completes. Cancel and error are only
 * logged, so the user can try again or pick another platform.
 */
package com.obnerel.www.ui.activity.housebook;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分享海报
 */
public class SharePosterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout wechatLayout, momentsLayout, weiboLayout;
    private TextView makePosterText;
    /**
     * Set from the intent in initData and passed unchanged to every share; null if the extra is
     * absent.
     */
    private String imagePath;

    private Logger logger = LoggerFactory.getLogger(ShareBookActivity.class);

    // 微信分享给好友
    private void shareToWechat() {
        // The friend and Moments shares build the same WechatShare; only the ShareHelper call
        // differs.
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        ShareHelper.shareWechat(SharePosterActivity.this, wechatShare, platformListener);
        logger.d(wechatShare);
        // 友盟统计
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2wechat));
    }

    // 微信分享到朋友圈
    private void shareToMoments() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        ShareHelper.shareWechatMoments(SharePosterActivity.this, wechatShare, platformListener);
        logger.d(wechatShare);
        // 友盟统计
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2moment));
    }

    // 新浪微博
    private void shareToWeibo() {
        SinaWeiboShare sinaWeiboShare = new SinaWeiboShare();
        sinaWeiboShare.setImagePath(imagePath);
        ShareHelper.shareSinaWeibo(SharePosterActivity.this, sinaWeiboShare, platformListener);
        logger.d(sinaWeiboShare);
        // 友盟统计
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2weibo));
    }

    // 分享
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            logger.i("onCancel " + platform.getName());
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            logger.i("onComplete " + platform.getName());
            // Success is the only callback that closes the screen.
            finish();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Errors are logged without telling the user, and the screen stays open.
            logger.i("onError " + platform.getName());
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_share_poster);
    }

    @Override
    protected void initData() {
        // Must be read before any share click, since each share copies it into its share object.
        imagePath = getIntent().getStringExtra("imgPath");
    }

    @Override
    protected void initListener() {
        // Dereferences the views found in initView, so that must run first.
        makePosterText.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        wechatLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
        momentsLayout = (LinearLayout) findViewById(R.id.ll_share_moments);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_share_weibo);
        makePosterText = (TextView) findViewById(R.id.tv_con_making);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_con_making://海报页面
                // finish follows startActivity so that pressing back on the poster screen does not
                // return here.
                startActivity(new Intent(this, PosterActivity.class));
                finish();
                break;
            case R.id.ll_share_wechat://微信好友
                shareToWechat();
                break;
            case R.id.ll_share_moments:// 微信朋友圈
                shareToMoments();
                break;
            case R.id.ll_share_weibo://微博
                shareToWeibo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class; the share objects are built per click and are not held
        // in fields.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause and onResume are called as a pair for Umeng session statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
