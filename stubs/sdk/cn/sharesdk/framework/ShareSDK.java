/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is served by no registry):
 * hands out the platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }

    /**
     * Does nothing: the stand-in's authorization opens no web page, so it has no cookies to
     * remove.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
