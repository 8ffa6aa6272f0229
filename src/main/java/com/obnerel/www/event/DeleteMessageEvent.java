/*
 * Event asking to delete either one message by id or all messages.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class DeleteMessageEvent implements Event {
    private String messageId;
    private boolean deleteAll;

    public DeleteMessageEvent(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Leaves messageId null, and the String constructor leaves deleteAll false.
     */
    public DeleteMessageEvent(boolean deleteAll) {
        this.deleteAll = deleteAll;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean getDeleteAll() {
        return deleteAll;
    }
}
