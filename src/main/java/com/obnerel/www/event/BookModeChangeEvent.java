/*
 * Event carrying the new book mode as a boolean, fixed at construction and read through
 * getBookMode.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

//模式修改事件
public class BookModeChangeEvent implements Event {
    private boolean bookMode;

    public BookModeChangeEvent(boolean bookMode) {
        this.bookMode = bookMode;
    }

    public boolean getBookMode() {
        return bookMode;
    }

}
