/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMClient: the device's IM
 * client (accounts, login, the managers, connection listeners). It talks to the in-memory server
 * EMLocalServer instead of the network; every call and callback runs on the caller's thread and
 * has finished when the call returns.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Registers an account on the server. Throws with EMError.USER_ALREADY_EXIST when the name is
     * taken, INVALID_USER_NAME / INVALID_PASSWORD for an empty name or password.
     */
    public void createAccount(String username, String password) throws HyphenateException {
        EMLocalServer.createAccount(username, password);
    }

    /**
     * Logs in. On success: callback.onSuccess(), then the connection listeners' onConnected(), then
     * what waited for the user since they were last logged in (friend requests and answers to the
     * contact listeners, messages to the message listeners). An unknown user gets
     * onError(EMError.USER_NOT_FOUND, "User dosn't exist."), a wrong password
     * USER_AUTHENTICATION_FAILED, another user still logged in USER_ALREADY_LOGIN. Logging in again
     * as the logged-in user just succeeds.
     */
    public void login(String username, String password, EMCallBack callback) {
        List<EMLocalServer.Event> pending;
        try {
            pending = EMLocalServer.login(username, password);
        } catch (HyphenateException e) {
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getDescription());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (pending != null) {
            notifyConnected();
            dispatch(pending);
        }
    }

    /** Logs the current user out (a no-op when nobody is logged in); returns 0. */
    public int logout(boolean unbindToken) {
        EMLocalServer.logout();
        return 0;
    }

    /** Logs the current user out, then callback.onSuccess(). */
    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** the logged-in user's name, or null */
    public String getCurrentUser() {
        return EMLocalServer.currentUser();
    }

    /** Sets the nickname shown in the current user's push notifications; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        // Nothing is kept here, whereas the SDK sends the nickname to the server.
        return EMLocalServer.setCurrentUserNick(nick);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    void notifyConnected() {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    void notifyDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /** Hands events to the listeners in order; messages in a row go out as one list. */
    void dispatch(List<EMLocalServer.Event> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        List<EMMessage> messages = new ArrayList<EMMessage>();
        for (EMLocalServer.Event event : events) {
            if (event.kind == EMLocalServer.Event.MESSAGE) {
                messages.add(event.message);
                continue;
            }
            if (!messages.isEmpty()) {
                chatManager.notifyReceived(messages);
                messages = new ArrayList<EMMessage>();
            }
            contactManager.notifyEvent(event);
        }
        if (!messages.isEmpty()) {
            chatManager.notifyReceived(messages);
        }
    }

    void clearListeners() {
        connectionListeners.clear();
        chatManager.clearListeners();
        contactManager.clearListeners();
    }
}
