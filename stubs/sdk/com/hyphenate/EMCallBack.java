/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.EMCallBack: the result of an
 * asynchronous SDK call (login, logout, sending a message). The stand-in calls it on the caller's
 * thread before the call returns.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    /** code is one of the EMError constants */
    void onError(int code, String message);

    void onProgress(int progress, String status);
}
