package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class NotifyProgressEvent implements Event {

    /**
     * Stays -1 only if a constructor leaves it unset; the constructor here always sets it.
     */
    private int code = -1;

    private String name;

    private int current;
    private int total;

    public NotifyProgressEvent(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Integer division before widening: 1 of 3 gives 33, not 33.33; total of 0 gives 0.
     */
    public float getPercent() {
        // current and total are never set in this class, so this returns 0.
        float percent = 0;
        percent = total > 0 ? (current * 100) / total : 0f;
        return percent;
    }

    public int getCurrent() {
        return current;
    }
}
