/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is served by no registry). No
 * WeChat or Weibo app is reached: authorizing gives this device a user id of its own, kept in the
 * platform's PlatformDb, and every action reports to the PlatformActionListener at once.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId().length() > 0;
    }

    public boolean isAuthValid() {
        return isValid();
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Authorizes when not yet authorized, then reports the user's profile: openid, nickname and
     * headimgurl (the last two are empty, as no real account stands behind the id)
     */
    public void showUser(String account) {
        if (!isValid()) {
            db.putUserId("o" + UUID.randomUUID().toString().replace("-", ""));
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", db.getUserId());
        user.put("nickname", "");
        user.put("headimgurl", "");
        // The listener is called before showUser returns, on the caller's thread; ShareSDK reports
        // later, from a thread of its own.
        report(ACTION_USER_INFOR, user);
    }

    void report(int action, HashMap<String, Object> result) {
        if (listener != null) {
            listener.onComplete(this, action, result);
        }
    }
}
