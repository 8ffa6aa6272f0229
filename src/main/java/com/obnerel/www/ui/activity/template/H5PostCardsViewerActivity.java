/*
 * Shows a swipeable set of poster templates, one long-image page per template, and lets the user
 * share the page on screen. initTitleBar reads the template list and start index from the intent
 * and builds every page. The share button captures the current page into imagePath and then opens
 * a bottom popup. From the popup the user can send that image to WeChat, Moments or Weibo, or see
 * where it was saved. templateList is filled only in initTitleBar, so bindPage and the share
 * methods depend on it having run first.
 */
package com.obnerel.www.ui.activity.template;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvafen.library.common.UIHelper;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;
import com.galvafen.opensdk.share.ShareHelper;
import com.obnerel.www.AppContext;
import com.obnerel.www.R;
import com.obnerel.www.entity.LoushuTemplateData;
import com.obnerel.www.ui.activity.BaseViewPagerActivity;
import com.obnerel.www.ui.widget.LongImageView;
import com.obnerel.www.util.ShareUtil;
import com.obnerel.www.util.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class H5PostCardsViewerActivity extends BaseViewPagerActivity {
    Logger logger = LoggerFactory.getLogger(H5PostCardsViewerActivity.class);
    /**
     * 当前模板类表
     */
    private List<LoushuTemplateData.Template> templateList;
    /**
     * Path returned by the screenshot of the current page; it stays null until the share button
     * has been tapped, and each tap replaces it.
     */
    private String imagePath;

    /**
     * 显示分享布局
     */
    private void showSharePopup() {
        // Inflated with no parent because the view becomes the PopupWindow's content rather than
        // part of the activity layout.
        View contentView = View.inflate(getAppContext(), R.layout.view_postcards_share, null);
        TextView tv_wxchat = (TextView) contentView.findViewById(R.id.tv_wxchat);
        TextView tv_friends = (TextView) contentView.findViewById(R.id.tv_friends);
        TextView tv_weibo = (TextView) contentView.findViewById(R.id.tv_weibo);
        TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        tv_wxchat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareToWechat();
            }
        });

        tv_friends.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareToMoments();
            }
        });

        tv_weibo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareToWeibo();
            }
        });

        // Full width, wrapped height, and focusable, so the popup takes input while it is open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_b0000000));
        popupWindow.setAnimationStyle(R.style.mystyle);  //设置加载动画
        // Anchored to the decor view, so it sits at the bottom centre of the whole window whatever
        // page is showing.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //图片保存
        tv_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // No file is written here; the screenshot step already produced imagePath, and
                // this only reports it.
                logger.d("分享的图片路径:"+imagePath);
                UIHelper.toastMessage(H5PostCardsViewerActivity.this, "已保存:" + imagePath);
                popupWindow.dismiss();
            }
        });
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shared by all three share targets; it only logs the result, so the user gets no feedback
     * from it.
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
     * Each share method follows the same steps: wrap imagePath in the platform's share bean, hand
     * it to ShareHelper, record the share with a channel tag and the current template id, then
     * fire a Umeng event.
     */
    private void shareToWechat() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        ShareHelper.shareWechat(this, wechatShare, platformListener);
        logger.d(wechatShare);
        // The record is made right after the request is sent, whether or not the share later
        // completes.
        ShareUtil.getInstance().recordShare("postcards", "weixin",templateList.get(currentPosition).getTemplateId());
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2wechat));
    }

    private void shareToMoments() {
        WechatShare wechatShare = new WechatShare();
        wechatShare.setImagePath(imagePath);
        ShareHelper.shareWechatMoments(this, wechatShare, platformListener);
        logger.d(wechatShare);
        ShareUtil.getInstance().recordShare("postcards", "moments",templateList.get(currentPosition).getTemplateId());
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2moment));
    }

    private void shareToWeibo() {
        SinaWeiboShare sinaWeiboShare = new SinaWeiboShare();
        sinaWeiboShare.setImagePath(imagePath);
        ShareHelper.shareSinaWeibo(this, sinaWeiboShare, platformListener);
        logger.d(sinaWeiboShare);
        ShareUtil.getInstance().recordShare("postcards", "weibo",templateList.get(currentPosition).getTemplateId());
        MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_share2weibo));
    }

    @Override
    public void bindPage(View page, int position) {
        // Pages that are not LongImageView are left unbound; the image value is concatenated with
        // an empty string to pass it as a String.
        if (page instanceof LongImageView) {
            ((LongImageView) page).setImage(templateList.get(position).getImage() + "");
        }
    }

    @Override
    public void initTitleBar(TextView pageNumber, View titleBar, TextView shareButton) {
        // The caller must put the list under "param_list"; the size call below needs it to be
        // non-null.
        templateList = (List<LoushuTemplateData.Template>) getIntent().getSerializableExtra("param_list");
        // Starting page index, defaulting to 0 when the extra is absent.
        this.currentPosition = getIntent().getIntExtra("param_key_id", 0);
        logger.d("传过来的数据:" + templateList.size());
        // Pages are added in list order, so page index i always matches template i, which bindPage
        // and every currentPosition lookup rely on.
        for (int i = 0; i < templateList.size(); i++) {
            LongImageView longImageView = new LongImageView(this);
            longImageView.setImage(templateList.get(i).getImage() + "");
            pages.add(longImageView);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                          UIHelper.showMaterLoading(H5PostCardsViewerActivity.this, "正在生成图片...");
                                  // The capture still runs on the UI thread; the worker thread
                                  // only waits 50 ms so that the loading dialog shown above can
                                  // appear first.
                                  Thread thread = new Thread(new Runnable(){
                                      @Override
                                      public void run(){
                                          try{
                                                  Thread.sleep(50);
                                              }catch(InterruptedException e){
                                              e.printStackTrace();
                                          }
                                                  runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          // The cast holds because the loop above adds only
                                                          // LongImageView pages.
                                                          LongImageView verticalImageText = (LongImageView)pages.get(currentPosition);
                                                          // The popup's save and share actions all read this
                                                          // path, so it must be set before showSharePopup
                                                          // runs.
                                                          imagePath = verticalImageText.getScreenshot();
                                                          UIHelper.hideMaterLoading();
                                                          showSharePopup();
                                                          // A creation statistic is sent for the shared
                                                          // template, with its id converted to a string, on
                                                          // every tap.
                                                          StatisticsUtil.sendStatistics(AppContext.getAppContext().getApiUrl().getPostcards_create(), templateList.get(currentPosition).getTemplateId() + "");
                                                 }
                                              });
                    }
                });
                // 设置线程的优先级
                 thread.setPriority(Thread.MIN_PRIORITY);
                // 开始执行线程
                    thread.start();
            }
        });
    }

    /**
     * The Umeng pause and resume calls are paired so the analytics session matches the activity's
     * visible time.
     */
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
