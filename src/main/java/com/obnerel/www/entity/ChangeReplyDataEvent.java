/*
 * Event carrying a reply id and a friend flag; both are set once in the constructor and there are
 * no setters, so receivers cannot alter a posted event.
 */
package com.obnerel.www.entity;

import com.galvafen.library.core.event.Event;

public class ChangeReplyDataEvent implements Event {

    private String replyId;
    private boolean isFriend;

    public ChangeReplyDataEvent(String replyId, boolean isFriend) {
        this.replyId = replyId;
        this.isFriend = isFriend;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isFriend() {
        return isFriend;
    }
}
