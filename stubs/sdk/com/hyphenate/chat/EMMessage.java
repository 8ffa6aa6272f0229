/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMMessage: one chat message as
 * held by one user. A sent message exists twice in the in-memory server: the sender's copy
 * (Direct.SEND, read) and the receiver's copy (Direct.RECEIVE, unread until read), with one id.
 */
package com.hyphenate.chat;

public class EMMessage {

    public enum Direct { SEND, RECEIVE }

    private String msgId;
    private String from;
    private final String to;
    private long msgTime;
    private final Direct direct;
    private final EMMessageBody body;
    private volatile boolean unread;

    EMMessage(String msgId, String from, String to, long msgTime, Direct direct, EMMessageBody body,
              boolean unread) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.direct = direct;
        this.body = body;
        this.unread = unread;
    }

    /** A text message to username, to be given to EMClient.getInstance().chatManager().sendMessage. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(null, EMClient.getInstance().getCurrentUser(), username,
                System.currentTimeMillis(), Direct.SEND, new EMTextMessageBody(content), false);
    }

    /** null until the message is sent */
    public String getMsgId() {
        return msgId;
    }

    public String getTo() {
        return to;
    }

    /** The other party of the conversation the message belongs to: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** true for a received message that has not been read yet */
    public boolean isUnread() {
        return unread;
    }

    /**
     * The message's content as display text (the text of a text message). The app shows it as the
     * preview of a conversation (TextView.setText), so the stand-in returns text here.
     */
    public String describeContents() {
        // The SDK's EMMessage is Parcelable, and there this method returns an int; this stub
        // returns the text instead.
        return body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "";
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    void markSent(String msgId, String from, long msgTime) {
        this.msgId = msgId;
        this.from = from;
        this.msgTime = msgTime;
    }

    /** the receiver's copy of a sent message */
    EMMessage receivedCopy() {
        return new EMMessage(msgId, from, to, msgTime, Direct.RECEIVE, body, true);
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", from=" + from + ", to=" + to + ", " + direct + ", " + body
                + (unread ? ", unread" : "") + "}";
    }
}
