/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMContactManager: the current
 * user's contacts, friend requests and the contact listeners, backed by the in-memory server
 * EMLocalServer. The calls are synchronous and throw HyphenateException on failure.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {

    private final List<EMContactListener> listeners = new CopyOnWriteArrayList<EMContactListener>();

    EMContactManager() {
    }

    /**
     * Asks username to become a contact of the current user; username's contact listeners get
     * onContactInvited(current user, reason) (when they next log in, if they are not logged in).
     * Asking an existing contact does nothing. Throws USER_NOT_LOGIN, USER_NOT_FOUND (no such
     * account) or CONTACT_INVALID (oneself).
     */
    public void addContact(String username, String reason) throws HyphenateException {
        EMClient.getInstance().dispatch(EMLocalServer.addContact(username, reason));
    }

    /**
     * Accepts username's pending request: both become contacts; the current user's listeners get
     * onContactAdded(username), username's get onFriendRequestAccepted and onContactAdded. Throws
     * CONTACT_INVALID when username asked nothing.
     */
    public void acceptInvitation(String username) throws HyphenateException {
        EMClient.getInstance().dispatch(EMLocalServer.acceptInvitation(username));
    }

    /**
     * Declines username's pending request; username's listeners get onFriendRequestDeclined. Throws
     * CONTACT_INVALID when username asked nothing.
     */
    public void declineInvitation(String username) throws HyphenateException {
        EMClient.getInstance().dispatch(EMLocalServer.declineInvitation(username));
    }

    /**
     * Ends the contact on both sides; username's listeners get onContactDeleted(current user).
     * Throws CONTACT_INVALID when username is not a contact.
     */
    public void deleteContact(String username) throws HyphenateException {
        EMClient.getInstance().dispatch(EMLocalServer.deleteContact(username));
    }

    /** The current user's contacts' names, oldest contact first. Throws USER_NOT_LOGIN. */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        return EMLocalServer.contactsOfCurrentUser();
    }

    /**
     * Blocks username: their messages to the current user fail (EMError.USER_IN_BLACKLIST) and
     * their friend requests are dropped; with both, the current user is blocked by them as well.
     * A contact stays a contact. Throws USER_NOT_LOGIN, USER_NOT_FOUND, CONTACT_INVALID (oneself).
     */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        EMLocalServer.addToBlacklist(username, both);
    }

    /** the users the current user blocked; empty when nobody is logged in */
    public List<String> getBlackListUsernames() {
        return EMLocalServer.blacklistOfCurrentUser();
    }

    public void addContactListener(EMContactListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactListener(EMContactListener listener) {
        listeners.remove(listener);
    }

    void notifyEvent(EMLocalServer.Event event) {
        for (EMContactListener listener : listeners) {
            switch (event.kind) {
                case EMLocalServer.Event.INVITED:
                    listener.onContactInvited(event.user, event.reason);
                    break;
                case EMLocalServer.Event.ACCEPTED:
                    listener.onFriendRequestAccepted(event.user);
                    break;
                case EMLocalServer.Event.DECLINED:
                    listener.onFriendRequestDeclined(event.user);
                    break;
                case EMLocalServer.Event.ADDED:
                    listener.onContactAdded(event.user);
                    break;
                case EMLocalServer.Event.DELETED:
                    listener.onContactDeleted(event.user);
                    break;
                default:
                    break;
            }
        }
    }

    void clearListeners() {
        listeners.clear();
    }
}
