/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMChatManager: the current
 * user's conversations, sending messages and the message listeners, backed by the in-memory server
 * EMLocalServer.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /** Loads the current user's conversations from the local store; the stand-in always has them. */
    public void loadAllConversations() {
    }

    /** The current user's conversation with username, or null when they have exchanged no message. */
    public EMConversation getConversation(String username) {
        return EMLocalServer.conversationOfCurrentUser(username);
    }

    /** The current user's conversations by other party, the one with the latest message first; a copy. */
    public Map<String, EMConversation> getAllConversations() {
        return EMLocalServer.conversationsOfCurrentUser();
    }

    /** The current user's message of that id, or null. */
    public EMMessage getMessage(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends a message made by EMMessage.createTxtSendMessage from the current user. It lands in the
     * sender's conversation (read) and in the receiver's (unread); the receiver's message listeners
     * hear of it at once when the receiver is the logged-in user, else when they next log in. The
     * message fails, silently and without being stored, when nobody is logged in, the receiver has
     * no account or the receiver blocked the sender.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        try {
            EMClient.getInstance().dispatch(EMLocalServer.send(message));
        } catch (HyphenateException e) {
            // the stand-in has no status callback to tell; the message simply is not sent
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void notifyReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<EMMessage>(messages));
        }
    }

    void clearListeners() {
        listeners.clear();
    }
}
