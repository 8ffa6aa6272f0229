package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class NotifyProgressEvent implements Event {

    /**
     * Stays -1 when the event counts uploaded photos (current of total) instead of a step.
     */
    private int code = -1;

    private String name;

    private int current;
    private int total;

    public NotifyProgressEvent(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * current of total photos of the book uploaded
     */
    public NotifyProgressEvent(String name, int current, int total) {
        this.name = name;
        this.current = current;
        this.total = total;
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
        // A step event (name, code) has no total, so this returns 0.
        float percent = 0;
        percent = total > 0 ? (current * 100) / total : 0f;
        return percent;
    }

    public int getCurrent() {
        return current;
    }
}
