/*
 * Event carrying one boolean flag telling whether the book was updated, read through
 * getBookUpdated.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

//房册更新事件
public class BookUpdateEvent implements Event {
    private boolean bookUpdated;

    public BookUpdateEvent(boolean bookUpdated) {
        this.bookUpdated = bookUpdated;
    }

    public boolean getBookUpdated() {
        return bookUpdated;
    }
}
