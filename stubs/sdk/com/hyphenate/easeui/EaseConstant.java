/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.EaseConstant: the argument
 * keys and chat types of the chat screen (the app's easemob.Constant extends it).
 */
package com.hyphenate.easeui;

public class EaseConstant {

    /** argument of EaseChatFragment: the user to chat with (String) */
    public static final String EXTRA_USER_ID = "userId";
    /** argument of EaseChatFragment: the chat type (int), CHATTYPE_SINGLE when absent */
    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * This stub has only the single type; the UI kit also defines group and chat-room types.
     */
    public static final int CHATTYPE_SINGLE = 1;
}
