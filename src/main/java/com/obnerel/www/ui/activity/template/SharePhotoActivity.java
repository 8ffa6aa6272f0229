/*
 * Shows a poster image and shares it as a picture to WeChat friends, Moments or Weibo, or sends
 * the user to the poster's editor page. initData reads all inputs from the launching intent and
 * picks the image. A local file path is used directly. Otherwise the URL is shown at once and
 * downloaded in the background, and the download callback fills imagePath. The click listener
 * sends share taps through shareTo, which refuses to share until imagePath is set. Each share
 * method then starts the share, records it with module and templateId, and logs an analytics
 * event.
 */
package com.obnerel.www.ui.activity.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.ui.extend.BaseActivity;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.R;
import com.obnerel.www.Router;
import com.obnerel.www.util.PhotoLoader;
import com.obnerel.www.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 以图片分享海报：显示海报图片，分享到微信好友、朋友圈、微博，或回到编辑页修改。
 * 图片为本地文件 "share_img"（H5 页面截图），没有时下载网络图片 "params_housebook_image_url"；
 * "save_hint" 为 true 时提示图片已保存到相册；"loupan_editor_url" 为海报的编辑页；
 * "template_id"、"module" 用于分享统计。
 */
public class SharePhotoActivity extends BaseActivity {
    /**
     * Logs share outcomes and the inputs read in initData.
     */
    private Logger logger = LoggerFactory.getLogger(SharePhotoActivity.class);

    private View backView;
    private ImageView shareImageView;
    private TextView saveHintView;
    private TextView wechatButton;
    private TextView momentsButton;
    private TextView weiboButton;
    private TextView editButton;

    /**
     * 要分享的本地图片路径
     */
    private String imagePath;
    /**
     * Set only from the intent; when empty, the edit button is hidden, so the edit branch of the
     * click listener cannot be reached.
     */
    private String editorUrl;
    private String templateId;
    private String module;

    /**
     * One listener serves every clickable view. It dispatches on the clicked view's id, so it only
     * reacts to the ids it handles.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_back:
                    finish();
                    break;
                case R.id.tv_edit:
                    // finish() right after opening the editor removes this screen from the back
                    // stack, so leaving the editor does not return to the old poster.
                    Router.openWebView(SharePhotoActivity.this, editorUrl);
                    finish();
                    break;
                case R.id.tv_wxchat:
                case R.id.tv_friends:
                case R.id.tv_weibo:
                    // The three share buttons pass their own id, and shareTo picks the platform
                    // from it.
                    shareTo(v.getId());
                    break;
            }
        }
    };

    /**
     * Every callback only logs. A share result never changes this screen's state.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            logger.i("onComplete " + platform.getName());
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            logger.i("onError " + platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            logger.i("onCancel " + platform.getName());
        }
    };

    /**
     * 分享至
     */
    private void shareTo(int resId) {
        // When only a URL was supplied, imagePath stays empty until the download callback in
        // initData sets it. A tap before then shows the wait message and shares nothing.
        if (StringUtils.isEmpty(imagePath)) {
            UIHelper.toastMessage(this, "图片加载中，请稍候");
            return;
        }
        switch (resId) {
            case R.id.tv_wxchat: //微信
                shareToWechat();
                break;
            case R.id.tv_friends: //朋友圈
                shareToMoments();
                break;
            case R.id.tv_weibo: //微博
                shareToWeibo();
                break;
        }
    }

    private void shareToWechat() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        // The share and the recordShare call after it happen together. Recording does not wait for
        // onComplete, so cancelled or failed shares are still recorded.
        ShareHelper.shareWechat(this, wechatShare, platformListener);
        // Each platform is recorded under its own label ("weixin", "moments", "weibo"), with the
        // module and template id taken from the intent.
        ShareUtil.getInstance().recordShare(module, "weixin", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2wechat));
    }

    private void shareToMoments() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        // Moments reuses the WechatShare bean and changes only the ShareHelper entry point.
        ShareHelper.shareWechatMoments(this, wechatShare, platformListener);
        ShareUtil.getInstance().recordShare(module, "moments", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2moment));
    }

    private void shareToWeibo() {
        SinaWeiboShare sinaWeiboShare = new SinaWeiboShare();
        sinaWeiboShare.setImagePath(imagePath);
        ShareHelper.shareSinaWeibo(this, sinaWeiboShare, platformListener);
        ShareUtil.getInstance().recordShare(module, "weibo", templateId);
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2weibo));
    }

    @Override
    protected void beforeInitView() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_share_photo);
    }

    @Override
    protected void initView() {
        // initData and initListener use these fields, so both depend on this method having run
        // first.
        backView = findViewById(R.id.action_back);
        shareImageView = (ImageView) findViewById(R.id.ic_share_image);
        saveHintView = (TextView) findViewById(R.id.tv_save_hint);
        wechatButton = (TextView) findViewById(R.id.tv_wxchat);
        momentsButton = (TextView) findViewById(R.id.tv_friends);
        weiboButton = (TextView) findViewById(R.id.tv_weibo);
        editButton = (TextView) findViewById(R.id.tv_edit);
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra("share_img");
        String imageUrl = getIntent().getStringExtra("params_housebook_image_url");
        editorUrl = getIntent().getStringExtra("loupan_editor_url");
        templateId = getIntent().getStringExtra("template_id");
        module = getIntent().getStringExtra("module");

        // Without a "save_hint" extra the default is false, and the hint is hidden.
        saveHintView.setVisibility(getIntent().getBooleanExtra("save_hint", false) ? View.VISIBLE : View.GONE);
        editButton.setVisibility(StringUtils.isNotEmpty(editorUrl) ? View.VISIBLE : View.GONE);

        // A local file wins over the URL. It is both displayed and shared as is, so no download is
        // started.
        if (StringUtils.isNotEmpty(imagePath)) {
            PhotoLoader.loadUrl(this, imagePath, shareImageView);
        } else if (StringUtils.isNotEmpty(imageUrl)) {
            // The URL is shown right away, while the share path comes only from the separate
            // download below.
            PhotoLoader.loadUrl(this, imageUrl, shareImageView);
            // 分享需要本地图片，先下载到缓存目录
            PhotoLoader.downloadImage(this, imageUrl, new PhotoLoader.DownImgListener() {
                @Override
                public void onDownloaded(String path) {
                    // From here on, shareTo accepts share taps.
                    imagePath = path;
                }
            });
        }
        // When a download is pending, this logs imagePath as still empty.
        logger.d("share_img:" + imagePath + " image_url:" + imageUrl + " template_id:" + templateId);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        momentsButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session is paused and resumed together with the activity so screen time is
        // counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
