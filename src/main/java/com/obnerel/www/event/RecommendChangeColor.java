/*
 * Event carrying one highlighted flag, fixed at construction and read through isHighlighted.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class RecommendChangeColor implements Event {

    private boolean highlighted;

    public RecommendChangeColor(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
