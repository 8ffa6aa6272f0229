/*
 * Event carrying either an InviteMessage or a red-point visibility flag, depending on which of the
 * two constructors built it.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.easemob.domain.InviteMessage;

public class ToggleMsgRedPointEvent implements Event {

    private InviteMessage inviteMessage;
    private boolean redPointVisible;
    private String fromName = "";
    private String reason = "";

    public ToggleMsgRedPointEvent(InviteMessage inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    /**
     * Leaves inviteMessage null. Under either constructor, fromName and reason stay empty strings.
     */
    public ToggleMsgRedPointEvent(boolean redPointVisible) {
        this.redPointVisible = redPointVisible;
    }

    public InviteMessage getInviteMessage() {
        return inviteMessage;
    }
}
