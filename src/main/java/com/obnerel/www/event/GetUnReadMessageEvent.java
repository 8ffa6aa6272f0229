/*
 * Event carrying a refresh flag, and the constructor always overwrites its false default.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class GetUnReadMessageEvent implements Event {
    private boolean refresh = false;

    public GetUnReadMessageEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
