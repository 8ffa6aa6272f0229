/*
 * Shows a share sheet that sends one prepared item to WeChat, WeChat Moments, Weibo or SMS, or
 * copies its link to the clipboard. A caller first fills the shared fields (title, content,
 * imageUrl, shareUrl, module, userId) through one of the two setters, then shows the dialog.
 * onCreate inflates one of two layouts and routes every channel button to onClick. onClick calls a
 * per-channel method that builds a share bean, passes it to ShareHelper with shareListener, logs
 * it, posts a server-side share report and records an analytics event, then dismisses the dialog.
 */
package com.obnerel.www.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.bean.ShortMessageShare;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView wechatButton;
    private TextView friendsButton;
    private TextView weiboButton;
    private TextView smsButton;
    private TextView copyButton;
    private TextView deleteButton;
    /**
     * Must be an Activity when fitWidthToDisplay is called, because that method casts it. It is
     * package-private so ShareImageCacheTask can read it.
     */
    Context context;
    Logger logger = LoggerFactory.getLogger(ShareDialog.class);

    private boolean flag;
    private String userId;
    /**
     * module starts as an empty string, so reportShare sends "" if no setter ran. title, content
     * and shareUrl stay null until a setter runs, and string concatenation would then produce the
     * text "null".
     */
    private String title, content, shareUrl, module = "";
    /**
     * imageUrl, cachedImageFile and cachedImagePath are package-private so ShareImageCacheTask can
     * read the URL and store its cached copy here.
     */
    String imageUrl;
    File cachedImageFile;
    String cachedImagePath;//h5分享时，提前缓存图片的路径

    private View.OnClickListener deleteListener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Picks the layout in onCreate: true inflates view_share_3, false inflates
     * view_house_source_options. The two-argument constructor leaves it false.
     */
    private boolean threeColumnLayout;

    public ShareDialog(Context context, int theme, boolean threeColumnLayout) {
        this(context, theme);
        this.threeColumnLayout = threeColumnLayout;
    }

    /**
     * Only setShareContent calls this, and it assigns userId first, so the user_id query parameter
     * holds the current value. A null userId is passed straight to URLBuilder.append.
     */
    private String buildShareUrl() {
        URLBuilder urlBuilder = new URLBuilder("http://www.shop-share.example/?gop=wx&app=shop");
        urlBuilder.append("user_id", userId);
        return urlBuilder.build();
    }

    private void shareToWeibo() {
        SinaWeiboShare weiboShare = new SinaWeiboShare();
        weiboShare.setContent(content + shareUrl);
        weiboShare.setImagePath(imageUrl);
        ShareHelper.shareSinaWeibo(context, weiboShare, shareListener);
        logger.d(weiboShare);
        reportShare("weibo");
        MobclickAgent.onEvent(context, context.getString(R.string.umeng_share2weibo));
    }

    /**
     * SMS also sends content and link as one text, plus the title and the image URL.
     */
    private void shareToSms() {
        ShortMessageShare shortMessageShare = new ShortMessageShare();
        shortMessageShare.setTitle(title);
        shortMessageShare.setText(content + shareUrl);
        shortMessageShare.setImageUrl(imageUrl);
        ShareHelper.shareShortMessage(context, shortMessageShare, shareListener);
        logger.d(shortMessageShare);
        reportShare("sms");
        MobclickAgent.onEvent(context, context.getString(R.string.umeng_share2sms));
    }

    /**
     * WeChat receives the link separately as the title URL rather than inside the content.
     */
    private void shareToWechat() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setTitle(title);
        wechatShare.setTitleUrl(shareUrl);
        wechatShare.setContent(content);
        wechatShare.setImageUrl(imageUrl);
        ShareHelper.shareWechat(context, wechatShare, shareListener);
        logger.d(wechatShare);
        reportShare("weixin");
        MobclickAgent.onEvent(context, context.getString(R.string.umeng_share2wechat));
    }

    /**
     * Builds the same bean as shareToWechat. Only the helper call, the reported channel "moments"
     * and the analytics event differ.
     */
    private void shareToMoments() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setTitle(title);
        wechatShare.setTitleUrl(shareUrl);
        wechatShare.setContent(content);
        wechatShare.setImageUrl(imageUrl);
        ShareHelper.shareWechatMoments(context, wechatShare, shareListener);
        logger.d(wechatShare);
        reportShare("moments");
        MobclickAgent.onEvent(context, context.getString(R.string.umeng_share2moment));
    }

    /**
     * Sets the window to the full display width in pixels. It throws ClassCastException if context
     * is not an Activity.
     */
    public void fitWidthToDisplay() {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = defaultDisplay.getWidth();
        this.getWindow().setAttributes(params);
    }

    /**
     * Gravity and the enter/exit animation style are set on the window before show(), so the first
     * appearance already uses them.
     */
    public void showAtGravity(int gravity) {
        Window window = this.getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(R.style.mystyle);
        this.show();
    }

    /**
     * The server URL comes from the app's API configuration, and nothing is sent when it is empty.
     * The id is the logged-in user's id, not the userId field, and "" + converts it to a string.
     * Both outcomes are only logged, so a failed report never affects the share itself.
     */
    public void reportShare(final String channel) {
        String url = AppContext.getAppContext().getApiUrl().getShare();
        if (!StringUtils.isEmpty(url)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("channel", channel);
            params.put("module", module);
            params.put("id", "" + AppContext.getAppContext().getLoginUser().getUserId());
            OkHttpUtils.post(url, params, new OkHttpUtils.ResultCallback<BaseMsg>() {
                @Override
                public void onResponse(BaseMsg response) {
                    logger.d("分享统计:" + "渠道" + channel + "模块" + module);
                }

                @Override
                public void onError(Request request, Exception e) {
                    logger.e("分享统计:" + "渠道" + channel + "模块" + module + e.toString());
                }
            });
        }
    }

    /**
     * shareUrl is derived here from userId through buildShareUrl, so the link always carries the
     * id given in this call.
     */
    public void setShareContent(String shareTitle, String shareContent,
                                String imageUrl, String userId, String module) {
        this.title = shareTitle;
        this.content = shareContent;
        this.imageUrl = imageUrl;
        this.userId = userId;
        this.module = module;
        this.shareUrl = buildShareUrl();
    }


    /**
     * Unlike setShareContent, the caller's url is used verbatim and userId is taken from the
     * logged-in user. flag is stored as given.
     */
    public void setShareContentWithUser(String shareTitle, String shareContent,
                                        String imageUrl, String url, String module, boolean flag) {
        this.flag = flag;
        this.title = shareTitle;
        this.content = shareContent;
        this.imageUrl = imageUrl;
        this.module = module;
        this.shareUrl = url;
        this.userId = AppContext.getAppContext().getLoginUser().getUserId();
    }

    /**
     * The delete case returns early when no deleteListener is set, so the dialog stays open. Every
     * other path, including unmatched ids, falls through to dismiss().
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                if (deleteListener != null)
                    deleteListener.onClick(view);
                else return;
                break;
            case R.id.tv_wxchat:
                shareToWechat();
                break;
            case R.id.tv_friends:
                shareToMoments();
                break;
            case R.id.tv_weibo:
                shareToWeibo();
                break;
            case R.id.tv_sms:
                shareToSms();
                break;
            case R.id.tv_copy:
                // The copy action puts only shareUrl on the clipboard, not the title or content,
                // then reports the share under channel "link".
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                MobclickAgent.onEvent(context, context.getString(R.string.umeng_sharecopylink));
                UIHelper.toastMessage(context, "复制链接");
                reportShare("link");
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up below. A missing view makes findViewById
        // return null, and the setOnClickListener call then throws.
        setContentView(threeColumnLayout ? R.layout.view_share_3 : R.layout.view_house_source_options);

        wechatButton = (TextView) findViewById(R.id.tv_wxchat);
        friendsButton = (TextView) findViewById(R.id.tv_friends);
        weiboButton = (TextView) findViewById(R.id.tv_weibo);
        smsButton = (TextView) findViewById(R.id.tv_sms);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        deleteButton = (TextView) findViewById(R.id.tv_delete);

        wechatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The delete button is wired to onClick but hidden. INVISIBLE keeps its space in the
        // layout.
        deleteButton.setVisibility(View.INVISIBLE);

        // Cancel dismisses directly, without reporting or analytics.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives ShareHelper's result callbacks and only logs the platform name. The int argument is
     * the action code and is ignored.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            logger.i("onComplete " + platform.getName());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            logger.i("onCancel " + platform.getName());
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            logger.i("onError " + platform.getName());
        }
    };
}
