/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMGroupManager: group chats.
 * The stand-in has no groups, so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** loads the current user's groups from the local store; none here */
    public void loadAllGroups() {
    }
}
