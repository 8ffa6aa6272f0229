/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's com.hyphenate.EMContactListener: told of contact
 * changes and friend requests that concern the logged-in user.
 */
package com.hyphenate;

public interface EMContactListener {

    /** username became a contact of the current user */
    void onContactAdded(String username);

    /** username removed the current user from their contacts (so both sides lost the contact) */
    void onContactDeleted(String username);

    /** username asks to become a contact, with the reason they typed */
    void onContactInvited(String username, String reason);

    /** username accepted the current user's request */
    void onFriendRequestAccepted(String username);

    /** username declined the current user's request */
    void onFriendRequestDeclined(String username);
}
