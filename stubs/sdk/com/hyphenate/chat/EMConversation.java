/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMConversation: the messages
 * one user exchanged with one other user, oldest first, held by the in-memory server
 * (EMLocalServer).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String owner;
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String owner, String userName) {
        this.owner = owner;
        this.userName = userName;
    }

    /** the other party */
    public String getUserName() {
        return userName;
    }

    /** a copy of the messages, oldest first */
    public List<EMMessage> getAllMessages() {
        synchronized (EMLocalServer.LOCK) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    /** null when there are none */
    public EMMessage getLastMessage() {
        synchronized (EMLocalServer.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getAllMsgCount() {
        synchronized (EMLocalServer.LOCK) {
            return messages.size();
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMLocalServer.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMLocalServer.LOCK) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
    }

    /** null when the conversation has no message of that id */
    EMMessage getMessage(String msgId) {
        synchronized (EMLocalServer.LOCK) {
            for (EMMessage message : messages) {
                if (message.getMsgId() != null && message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
            return null;
        }
    }

    void append(EMMessage message) {
        messages.add(message);
    }

    @Override
    public String toString() {
        return "EMConversation{" + owner + " with " + userName + ", " + getAllMsgCount() + " messages, "
                + getUnreadMsgCount() + " unread}";
    }
}
