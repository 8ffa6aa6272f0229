/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.EMMessageListener: told of messages
 * that reach the logged-in user.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /** new messages for the current user, oldest first; never an empty list */
    void onMessageReceived(List<EMMessage> messages);

    /** command messages; the stand-in sends none */
    void onCmdMessageReceived(List<EMMessage> messages);

    /** read receipts; the stand-in sends none */
    void onMessageReadAckReceived(List<EMMessage> messages);

    /** delivery receipts; the stand-in sends none */
    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    /** a message's state changed; the stand-in reports none */
    void onMessageChanged(EMMessage message, Object change);
}
