/*
 * Starts chat-platform login through ShareSDK: it gets the platform, attaches the caller's
 * listener, then requests the user's profile, whose result reaches that listener. The listener is
 * set first so that it is in place when the result arrives.
 */
package com.galvafen.opensdk.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 第三方登录
 */
public class OpenLogin {

    /**
     * 微信授权并取得用户资料（openid、nickname、headimgurl），结果交给 listener.onComplete
     */
    public static void loginWechat(Context context, PlatformActionListener listener) {
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.showUser(null);
    }
}
