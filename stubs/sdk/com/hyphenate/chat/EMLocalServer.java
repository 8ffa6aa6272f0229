/*
 * Stand-in for the Hyphenate (EaseMob) IM server that the real SDK talks to over the network; it
 * is not a class of the SDK. It keeps every account, contact list, pending friend request and
 * conversation in memory, so that several users can talk within one process: whoever is logged in
 * through EMClient acts, and what concerns another user waits in that user's inbox until they log
 * in (like offline messages), where it is handed to the listeners. Nothing is persisted.
 *
 * The public static members are test hooks of the stand-in: reset() empties the server between
 * tests; disconnect(int) plays a lost connection or a forced logout (206, 207).
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EMLocalServer {

    static final Object LOCK = new Object();

    /** the text the app's login screens compare onError's message with */
    static final String USER_NOT_FOUND_TEXT = "User dosn't exist.";

    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** user -> the users they blocked */
    private static final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    /** invitee -> (inviter -> reason) */
    private static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    /** owner -> (other party -> conversation) */
    private static final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();
    /** user -> what happened for them while they were not logged in */
    private static final Map<String, List<Event>> inbox = new HashMap<String, List<Event>>();

    private static String currentUser;
    private static boolean connected;
    private static long lastTime;
    private static long lastId;

    private EMLocalServer() {
    }

    /** Something to tell one user's listeners. */
    static final class Event {
        static final int MESSAGE = 0;
        static final int INVITED = 1;
        static final int ACCEPTED = 2;
        static final int DECLINED = 3;
        static final int ADDED = 4;
        static final int DELETED = 5;

        final int kind;
        final String user;
        final String reason;
        final EMMessage message;

        Event(int kind, String user, String reason, EMMessage message) {
            this.kind = kind;
            this.user = user;
            this.reason = reason;
            this.message = message;
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Forgets every account, contact, request and message, logs out and drops all listeners. */
    public static void reset() {
        synchronized (LOCK) {
            passwords.clear();
            contacts.clear();
            blacklists.clear();
            invitations.clear();
            conversations.clear();
            inbox.clear();
            currentUser = null;
            connected = false;
            lastId = 0;
        }
        EMClient.getInstance().clearListeners();
    }

    /**
     * Drops the connection of the logged-in user and tells the connection listeners
     * onDisconnected(errorCode). With EMError.USER_LOGIN_ANOTHER_DEVICE or EMError.USER_REMOVED the
     * session is over (logged out); with any other code the user stays logged in and what arrives
     * for them waits until they log in again. Does nothing when nobody is connected.
     */
    public static void disconnect(int errorCode) {
        synchronized (LOCK) {
            if (currentUser == null || !connected) {
                return;
            }
            connected = false;
            if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE || errorCode == EMError.USER_REMOVED) {
                currentUser = null;
            }
        }
        EMClient.getInstance().notifyDisconnected(errorCode);
    }

    // ---------------------------------------------------------------- accounts and session

    static void createAccount(String username, String password) throws HyphenateException {
        requireNameAndPassword(username, password);
        synchronized (LOCK) {
            if (passwords.containsKey(username)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "User already exist");
            }
            passwords.put(username, password);
        }
    }

    /**
     * Logs username in. Returns what waited for them, or null when they already were logged in
     * (nothing new to report).
     */
    static List<Event> login(String username, String password) throws HyphenateException {
        requireNameAndPassword(username, password);
        synchronized (LOCK) {
            if (!passwords.containsKey(username)) {
                throw new HyphenateException(EMError.USER_NOT_FOUND, USER_NOT_FOUND_TEXT);
            }
            if (!passwords.get(username).equals(password)) {
                throw new HyphenateException(EMError.USER_AUTHENTICATION_FAILED, "Username or password is wrong");
            }
            if (currentUser != null) {
                if (currentUser.equals(username) && connected) {
                    return null;
                }
                if (!currentUser.equals(username)) {
                    throw new HyphenateException(EMError.USER_ALREADY_LOGIN,
                            "The user is already logged in as " + currentUser);
                }
            }
            currentUser = username;
            connected = true;
            return takeInbox(username);
        }
    }

    static void logout() {
        synchronized (LOCK) {
            currentUser = null;
            connected = false;
        }
    }

    static String currentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /**
     * The nickname of the current user's push notifications; the stand-in sends no push
     * notification, so it only answers whether somebody is logged in to have one.
     */
    static boolean setCurrentUserNick(String nick) {
        synchronized (LOCK) {
            return currentUser != null;
        }
    }

    // ---------------------------------------------------------------- contacts

    static List<Event> addContact(String username, String reason) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            requireAccount(username);
            if (me.equals(username)) {
                throw new HyphenateException(EMError.CONTACT_INVALID, "Can't add yourself as a contact");
            }
            List<Event> now = new ArrayList<Event>();
            if (contactsOf(me).contains(username) || blacklistOf(username).contains(me)) {
                // a blocked user's request is dropped without a word
                return now;
            }
            invitationsTo(username).put(me, reason == null ? "" : reason);
            post(username, new Event(Event.INVITED, me, reason == null ? "" : reason, null), now);
            return now;
        }
    }

    static List<Event> acceptInvitation(String inviter) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            if (inviter == null || invitationsTo(me).remove(inviter) == null) {
                throw new HyphenateException(EMError.CONTACT_INVALID, "No friend request from " + inviter);
            }
            invitationsTo(inviter).remove(me);
            contactsOf(me).add(inviter);
            contactsOf(inviter).add(me);
            List<Event> now = new ArrayList<Event>();
            post(me, new Event(Event.ADDED, inviter, null, null), now);
            post(inviter, new Event(Event.ACCEPTED, me, null, null), now);
            post(inviter, new Event(Event.ADDED, me, null, null), now);
            return now;
        }
    }

    static List<Event> declineInvitation(String inviter) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            if (inviter == null || invitationsTo(me).remove(inviter) == null) {
                throw new HyphenateException(EMError.CONTACT_INVALID, "No friend request from " + inviter);
            }
            List<Event> now = new ArrayList<Event>();
            post(inviter, new Event(Event.DECLINED, me, null, null), now);
            return now;
        }
    }

    static List<Event> deleteContact(String username) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            if (username == null || !contactsOf(me).remove(username)) {
                throw new HyphenateException(EMError.CONTACT_INVALID, username + " is not a contact");
            }
            contactsOf(username).remove(me);
            List<Event> now = new ArrayList<Event>();
            post(username, new Event(Event.DELETED, me, null, null), now);
            return now;
        }
    }

    static void addToBlacklist(String username, boolean both) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            requireAccount(username);
            if (me.equals(username)) {
                throw new HyphenateException(EMError.CONTACT_INVALID, "Can't block yourself");
            }
            blacklistOf(me).add(username);
            invitationsTo(me).remove(username);
            if (both) {
                blacklistOf(username).add(me);
                invitationsTo(username).remove(me);
            }
        }
    }

    static List<String> blacklistOfCurrentUser() {
        synchronized (LOCK) {
            return currentUser == null ? new ArrayList<String>() : new ArrayList<String>(blacklistOf(currentUser));
        }
    }

    static List<String> contactsOfCurrentUser() throws HyphenateException {
        synchronized (LOCK) {
            return new ArrayList<String>(contactsOf(requireLogin()));
        }
    }

    // ---------------------------------------------------------------- messages

    /** Stores message for its sender (the current user) and its receiver; returns what to tell now. */
    static List<Event> send(EMMessage message) throws HyphenateException {
        synchronized (LOCK) {
            String me = requireLogin();
            if (message.getMsgId() != null) {
                throw new HyphenateException(EMError.MESSAGE_INVALID, "The message was sent already");
            }
            String to = message.getTo();
            if (isEmpty(to)) {
                throw new HyphenateException(EMError.INVALID_USER_NAME, "No receiver");
            }
            requireAccount(to);
            if (blacklistOf(to).contains(me)) {
                throw new HyphenateException(EMError.USER_IN_BLACKLIST, "You are in the receiver's blacklist");
            }
            long time = Math.max(System.currentTimeMillis(), lastTime + 1);
            lastTime = time;
            message.markSent("msg" + (++lastId), me, time);
            conversation(me, to, true).append(message);
            List<Event> now = new ArrayList<Event>();
            if (!to.equals(me)) {
                EMMessage copy = message.receivedCopy();
                conversation(to, me, true).append(copy);
                post(to, new Event(Event.MESSAGE, me, null, copy), now);
            }
            return now;
        }
    }

    /** The current user's conversation with username, or null (also when nobody is logged in). */
    static EMConversation conversationOfCurrentUser(String username) {
        synchronized (LOCK) {
            return currentUser == null || username == null ? null : conversation(currentUser, username, false);
        }
    }

    /** The current user's conversations, the one with the latest message first. */
    static Map<String, EMConversation> conversationsOfCurrentUser() {
        synchronized (LOCK) {
            Map<String, EMConversation> result = new LinkedHashMap<String, EMConversation>();
            if (currentUser == null || !conversations.containsKey(currentUser)) {
                return result;
            }
            List<EMConversation> list = new ArrayList<EMConversation>(conversations.get(currentUser).values());
            Collections.sort(list, new Comparator<EMConversation>() {
                @Override
                public int compare(EMConversation a, EMConversation b) {
                    return Long.compare(lastTime(b), lastTime(a));
                }
            });
            for (EMConversation conversation : list) {
                result.put(conversation.getUserName(), conversation);
            }
            return result;
        }
    }

    // ---------------------------------------------------------------- internals (under LOCK)

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    private static EMConversation conversation(String owner, String other, boolean create) {
        Map<String, EMConversation> mine = conversations.get(owner);
        if (mine == null) {
            if (!create) {
                return null;
            }
            mine = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, mine);
        }
        EMConversation conversation = mine.get(other);
        if (conversation == null && create) {
            conversation = new EMConversation(owner, other);
            mine.put(other, conversation);
        }
        return conversation;
    }

    private static Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    private static Set<String> blacklistOf(String user) {
        Set<String> set = blacklists.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            blacklists.put(user, set);
        }
        return set;
    }

    private static Map<String, String> invitationsTo(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    /** Tells user now when they are logged in and connected, else keeps it in their inbox. */
    private static void post(String user, Event event, List<Event> now) {
        if (user.equals(currentUser) && connected) {
            now.add(event);
        } else {
            List<Event> list = inbox.get(user);
            if (list == null) {
                list = new ArrayList<Event>();
                inbox.put(user, list);
            }
            list.add(event);
        }
    }

    private static List<Event> takeInbox(String user) {
        List<Event> list = inbox.remove(user);
        return list == null ? new ArrayList<Event>() : list;
    }

    private static String requireLogin() throws HyphenateException {
        if (currentUser == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        return currentUser;
    }

    /** the checks of a new account's or a login's name and password, before the server is asked */
    private static void requireNameAndPassword(String username, String password) throws HyphenateException {
        if (isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid username");
        }
        if (isEmpty(password)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "Invalid password");
        }
    }

    private static void requireAccount(String username) throws HyphenateException {
        if (isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid username");
        }
        if (!passwords.containsKey(username)) {
            throw new HyphenateException(EMError.USER_NOT_FOUND, USER_NOT_FOUND_TEXT);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
