/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMMessageBody: the content of a
 * message. The stand-in has text bodies only (EMTextMessageBody).
 */
package com.hyphenate.chat;

/**
 * The SDK also has image, voice and file bodies.
 */
public abstract class EMMessageBody {
}
