/*
 * Share screen for an uploaded house book. The book is looked up locally by the id in
 * "params_housebook_id", its link is built by H5BookViewerActivity.buildUrl with the value 6, and
 * its cover path comes from the photo stored under the book's image id. Tapping WeChat friends,
 * Moments or Weibo builds a share object from these values and hands it to ShareHelper with one
 * shared listener, logging a Umeng event per platform. The screen closes when a platform reports
 * completion; cancel and error are only logged.
 */
package com.obnerel.www.ui.activity.housebook;

import android.view.View;
import android.widget.ImageView;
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
import com.obnerel.www.dao.BookDao;
import com.obnerel.www.dao.PhotoDao;
import com.obnerel.www.entity.Book;
import com.obnerel.www.util.PhotoLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分享楼书：已上传的楼书（"params_housebook_id"）以链接分享到微信好友、朋友圈和微博，
 * 标题、描述取自楼书首页，配图为封面
 */
public class ShareBookActivity extends BaseActivity implements View.OnClickListener {

    private Logger logger = LoggerFactory.getLogger(ShareBookActivity.class);

    private LinearLayout wechatLayout, momentsLayout, weiboLayout;
    private ImageView coverImage;
    private TextView titleText;

    /**
     * These three fields are filled once in initData and read by every share builder, so they must
     * be set before any share button is tapped.
     */
    private Book book;
    private String shareUrl;
    private String coverPath;

    // 微信分享给好友
    private void shareToWechat() {
        // Friends and Moments use the same object from createWechatShare; they differ only in the
        // ShareHelper method and the Umeng event name.
        ShareHelper.shareWechat(this, createWechatShare(), platformListener);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2wechat));
    }

    // 微信分享到朋友圈
    private void shareToMoments() {
        ShareHelper.shareWechatMoments(this, createWechatShare(), platformListener);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2moment));
    }

    // 新浪微博：微博没有链接字段，链接跟在文字后面
    private void shareToWeibo() {
        SinaWeiboShare sinaWeiboShare = new SinaWeiboShare();
        sinaWeiboShare.setContent(book.getShareTitle() + " " + shareUrl);
        sinaWeiboShare.setImagePath(coverPath);
        ShareHelper.shareSinaWeibo(this, sinaWeiboShare, platformListener);
        logger.d(sinaWeiboShare);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2weibo));
    }

    /**
     * Builds a link card: the share title as title, the description as body, shareUrl as the link
     * target and the local cover file as image. A new object is made on each tap.
     */
    private WechatShare createWechatShare() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setTitle(book.getShareTitle());
        wechatShare.setContent(book.getDescription());
        wechatShare.setTitleUrl(shareUrl);
        wechatShare.setImagePath(coverPath);
        logger.d(wechatShare);
        return wechatShare;
    }

    /**
     * One listener serves all three platforms. Only onComplete closes the screen, so after a
     * cancel or an error the user stays here and can pick another platform.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onCancel(Platform platform, int i) {
            logger.i("onCancel " + platform.getName());
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            logger.i("onComplete " + platform.getName());
            finish();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            logger.i("onError " + platform.getName());
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_share_book);
    }

    @Override
    protected void initView() {
        wechatLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
        momentsLayout = (LinearLayout) findViewById(R.id.ll_share_moments);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_share_weibo);
        coverImage = (ImageView) findViewById(R.id.iv_housebook);
        titleText = (TextView) findViewById(R.id.tv_housebook_name);
    }

    @Override
    protected void initData() {
        book = new BookDao().getBookById(getIntent().getStringExtra("params_housebook_id"));
        // 楼书的微信分享页，与 H5 楼书查看页的分享链接相同
        shareUrl = H5BookViewerActivity.buildUrl(book.getId(), 6);
        // 封面是绘制楼书时以楼书 id 为 bundle id 保存的图片
        coverPath = new PhotoDao().getPhotosByBundleId(book.getImage()).getLocalPath();
        titleText.setText(book.getName());
        // The cover preview loads from the same local path that every share attaches, with
        // ic_default_book passed as the placeholder drawable.
        PhotoLoader.loadPlaceholderUrl(this, R.drawable.ic_default_book, coverPath, coverImage);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.action_back).setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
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
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
