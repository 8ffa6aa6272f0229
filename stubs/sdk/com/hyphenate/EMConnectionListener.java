/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.EMConnectionListener: told when the
 * device's connection to the IM server comes up or goes down.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /**
     * error is an EMError code; EMError.USER_LOGIN_ANOTHER_DEVICE (206) and EMError.USER_REMOVED
     * (207) mean the session is over
     */
    void onDisconnected(int error);
}
