/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.utils.EaseUserUtils: finds
 * the EaseUser (nickname, avatar) of an IM user name through the app's profile provider.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /** The app's source of user profiles (its contact list, say). */
    public interface EaseUserProfileProvider {
        /** null when the app knows nothing of username */
        EaseUser getUser(String username);
    }

    private static volatile EaseUserProfileProvider provider;

    /** Set by the app once; null removes it. */
    public static void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        provider = userProfileProvider;
    }

    /**
     * The provider's user for username; when there is no provider or it knows nothing of username,
     * a new EaseUser(username) without nickname (so getNick() gives the username). Never null.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUserProfileProvider p = provider;
        EaseUser user = p == null ? null : p.getUser(username);
        return user != null ? user : new EaseUser(username);
    }
}
