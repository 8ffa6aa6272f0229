/*
 * Stand-in for the Hyphenate (EaseMob) UI kit's com.hyphenate.easeui.EaseConstant: the argument
 * keys and chat types of the chat screen (the app's easemob.Constant extends it).
 */
package com.hyphenate.easeui;

public class EaseConstant {

    /** argument of EaseChatFragment: the user to chat with (String) */
    public static final String EXTRA_USER_ID = "userId";
    /** argument of EaseChatFragment: one of the CHATTYPE_ values (int), single chat when absent */
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
