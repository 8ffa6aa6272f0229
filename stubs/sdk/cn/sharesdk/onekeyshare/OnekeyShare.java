/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK is served by no registry).
 * It shows no edit page and reaches no platform: show() reports the share, with the fields that
 * were set, to the callback as completed on the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setFilePath(String filePath) {
        params.put("filePath", filePath);
    }

    public void setMusicUrl(String musicUrl) {
        params.put("musicUrl", musicUrl);
    }

    public void setLatitude(float latitude) {
        params.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        params.put("longitude", longitude);
    }

    public void setAddress(String address) {
        params.put("address", address);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Without an edit page to skip, silent or not makes no difference here
     */
    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void show(Context context) {
        // Without a callback nothing happens at all. With one, it gets this object's params map at
        // once, where OnekeyShare would first open its share page.
        if (callback != null) {
            Platform target = ShareSDK.getPlatform(context, platform);
            callback.onComplete(target, Platform.ACTION_SHARE, params);
        }
    }
}
