/*
 * Builds and opens a ShareSDK OnekeyShare editor aimed at one fixed platform (WeChat friends,
 * WeChat Moments, Sina Weibo or SMS), and also clears stored WeChat or Weibo accounts. Each share
 * method copies fields from a platform-specific bean into a new OnekeyShare. It sets only the
 * fields that pass Strings.isNotEmpty, then fixes the platform, attaches the caller's listener and
 * shows the editor. No state is kept between calls, and each call is independent of the others.
 */
package com.galvafen.opensdk.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvafen.library.util.Strings;
import com.galvafen.opensdk.bean.ShortMessageShare;
import com.galvafen.opensdk.bean.SinaWeiboShare;
import com.galvafen.opensdk.bean.WechatShare;

/**
 * Static helpers only; callers pass a Context and get results through the PlatformActionListener,
 * not through return values.
 */
public class ShareHelper {
    /**
     * 分享到微信朋友圈
     */
    public static void shareWechatMoments(Context context, WechatShare shareObj,
                                          PlatformActionListener listener) {
        // A new OnekeyShare per call, so options from a previous share never carry over.
        OnekeyShare oks = new OnekeyShare();
        String title = shareObj.getTitle();
        // Fields the check rejects are left unset on OnekeyShare rather than set to an empty
        // value.
        if (Strings.isNotEmpty(title))
            oks.setTitle(title); // 分享标题
        String text = shareObj.getContent();
        if (Strings.isNotEmpty(text))
            oks.setText(text); // 分享文字
        // The bean's title URL is what becomes the share link here.
        String url = shareObj.getTitleUrl();
        if (Strings.isNotEmpty(url))
            oks.setUrl(url); // 分享链接
        String imgUrl = shareObj.getImageUrl();
        if (Strings.isNotEmpty(imgUrl))
            oks.setImageUrl(imgUrl); // 网络图片的url
        String imgPath = shareObj.getImagePath();
        if (Strings.isNotEmpty(imgPath))
            oks.setImagePath(imgPath); // 确保sdcard下面存在此张图片
        String filePath = shareObj.getFilePath();
        if (Strings.isNotEmpty(filePath))
            oks.setFilePath(filePath); // 文件后缀名需要存在才行。
        String musicUrl = shareObj.getMusicUrl();
        if (Strings.isNotEmpty(musicUrl))
            oks.setMusicUrl(musicUrl); // 如果分享多媒体内容，请用此字段携带音频链接
        // Fixing the platform sends the share straight to Moments instead of letting the user
        // choose among platforms.
        oks.setPlatform(WechatMoments.NAME); // 在分享界面点击对应的微信朋友圈所执行的
        // The listener receives the outcome of the share started by show below.
        oks.setCallback(listener); // 设置相应监听器
        oks.setSilent(false); // 设置此参数为true表示不显示分享编辑页，直接分享
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享到微信好友
     */
    public static void shareWechat(Context context, WechatShare shareObj,
                                   PlatformActionListener listener) {
        // Same field mapping as shareWechatMoments; only the target platform differs.
        OnekeyShare oks = new OnekeyShare();
        String title = shareObj.getTitle();
        if (Strings.isNotEmpty(title))
            oks.setTitle(title); // 分享标题
        String text = shareObj.getContent();
        if (Strings.isNotEmpty(text))
            oks.setText(text); // 分享文字
        String url = shareObj.getTitleUrl();
        if (Strings.isNotEmpty(url))
            oks.setUrl(url); // 分享链接
        String imgUrl = shareObj.getImageUrl();
        if (Strings.isNotEmpty(imgUrl))
            oks.setImageUrl(imgUrl); // 网络图片的url
        String imgPath = shareObj.getImagePath();
        if (Strings.isNotEmpty(imgPath))
            oks.setImagePath(imgPath); // 确保sdcard下面存在此张图片
        String filePath = shareObj.getFilePath();
        if (Strings.isNotEmpty(filePath))
            oks.setFilePath(filePath); // 文件后缀名需要存在才行。
        String musicUrl = shareObj.getMusicUrl();
        if (Strings.isNotEmpty(musicUrl))
            oks.setMusicUrl(musicUrl); // 如果分享多媒体内容，请用此字段携带音频链接
        // Wechat.NAME targets a chat with a friend rather than the Moments feed.
        oks.setPlatform(Wechat.NAME); // 在分享界面点击对应的微信好友所执行的
        oks.setCallback(listener); // 设置相应监听器
        oks.setSilent(false); // 设置此参数为true表示不显示分享编辑页，直接分享
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享到新浪微博
     */
    public static void shareSinaWeibo(Context context, SinaWeiboShare shareObj,
                                      PlatformActionListener listener) {
        // Weibo takes no title, link, file or music fields, only text, images and an optional
        // location.
        OnekeyShare oks = new OnekeyShare();
        String text = shareObj.getContent();
        if (Strings.isNotEmpty(text))
            oks.setText(text); // 分享文字
        String imgUrl = shareObj.getImageUrl();
        if (Strings.isNotEmpty(imgUrl))
            oks.setImageUrl(imgUrl); // 网络图片的url
        String imgPath = shareObj.getImagePath();
        if (Strings.isNotEmpty(imgPath))
            oks.setImagePath(imgPath); // 确保sdcard下面存在此张图片
        // Location is attached only when both coordinates are nonzero, e.g. latitude 0 with
        // longitude 116.4 sends no location at all.
        if (shareObj.getLatitude() != 0 && shareObj.getLongitude() != 0) {
            oks.setLatitude(shareObj.getLatitude());
            oks.setLongitude(shareObj.getLongitude());
        }
        oks.setPlatform(SinaWeibo.NAME); // 在分享界面点击对应的新浪微博所执行的
        oks.setCallback(listener); // 设置相应监听器
        oks.setSilent(false); // 设置此参数为true表示不显示分享编辑页，直接分享
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享短信
     */
    public static void shareShortMessage(Context context, ShortMessageShare shareObj,
                                         PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();
        // The address is used as the SMS recipient's phone number.
        String phone = shareObj.getAddress();
        if (Strings.isNotEmpty(phone))
            oks.setAddress(phone);
        String imgUrl = shareObj.getImageUrl();
        if (Strings.isNotEmpty(imgUrl))
            oks.setImageUrl(imgUrl); // 网络图片的url
        String imgPath = shareObj.getImagePath();
        if (Strings.isNotEmpty(imgPath))
            oks.setImagePath(imgPath); // 确保sdcard下面存在此张图片
        String title = shareObj.getTitle();
        if (Strings.isNotEmpty(title))
            oks.setTitle(title); // 分享标题
        // This bean exposes its body as getText, not getContent as the other beans do.
        String text = shareObj.getText();
        if (Strings.isNotEmpty(text))
            oks.setText(text); // 分享文字
        // Only the SMS platform is targeted.
        oks.setPlatform(ShortMessage.NAME); // 在分享界面点击对应的短信所执行的
        oks.setCallback(listener); // 设置相应监听器
        oks.setSilent(false); // 设置此参数为true表示不显示分享编辑页，直接分享
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 删除微信帐号信息，如果定制了其他平台，会保留其他平台的信息
     */
    public static void removeWechatAccount(Context context) {
        // Looks up the WeChat Platform instance that ShareSDK keeps for this context.
        Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
        // Accounts are removed only when the platform reports itself valid; otherwise nothing is
        // changed.
        if (platform.isValid()) {
            platform.removeAccount();
            // Clears the account record held in the platform's database as well as the account
            // itself.
            platform.getDb().removeAccount();
        }
    }

    /**
     * 移除新浪微博帐号信息
     */
    public static void removeSinaWeiboAccount(Context context) {
        Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        // Checks for null and for a valid authorization before removing anything.
        if (platform != null && platform.isAuthValid()) {
            platform.removeAccount();
            // Passing true asks ShareSDK to clear cookies when authorizing, so the next Weibo
            // login does not reuse the old session.
            ShareSDK.removeCookieOnAuthorize(true);
        }
    }

}
