/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.EMError: the error codes the
 * stand-in reports through EMCallBack.onError, HyphenateException and
 * EMConnectionListener.onDisconnected. 206 and 207 are the codes the app's connection listener
 * checks.
 */
package com.hyphenate;

/**
 * Only a few of the SDK's many EMError codes.
 */
public class EMError {

    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;

    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;

    public static final int MESSAGE_INVALID = 500;

    /** a friend request that does not fit (to oneself, none pending to accept, ...) */
    public static final int CONTACT_INVALID = 600;

    /** the receiver has the sender in their blacklist */
    public static final int USER_IN_BLACKLIST = 601;
}
