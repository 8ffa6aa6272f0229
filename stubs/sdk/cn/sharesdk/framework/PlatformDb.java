/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (ShareSDK is served by no registry):
 * the account a platform has authorized, kept in the app's SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences preferences;

    PlatformDb(Context context, String platformName) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /**
     * The authorized user's id, "" when none
     */
    public String getUserId() {
        return preferences.getString("userId", "");
    }

    void putUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public void removeAccount() {
        preferences.edit().clear().apply();
    }
}
