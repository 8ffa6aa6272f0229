package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class RecommendChangeColor implements Event {

    private boolean highlighted;

    /**
     * The flag is stored with no getter.
     */
    public RecommendChangeColor(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
