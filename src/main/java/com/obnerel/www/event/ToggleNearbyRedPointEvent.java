/*
 * Event carrying one visibility flag for the nearby red point, set at construction.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class ToggleNearbyRedPointEvent implements Event {

    private boolean visible;

    public ToggleNearbyRedPointEvent(boolean visible) {
        this.visible = visible;
    }

}
