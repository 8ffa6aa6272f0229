/*
 * Event exposing a conversation id and an unread flag that no constructor here sets, so they read
 * null and false.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class UpdateMessageListEvent implements Event {
    private String conversationId;
    private boolean unread;

    public String getConversationId() {
        return conversationId;
    }

    public boolean getUnread() {
        return unread;
    }
}
