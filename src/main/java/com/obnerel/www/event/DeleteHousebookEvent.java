/*
 * Event carrying the id of a house book to delete, set at construction.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class DeleteHousebookEvent implements Event {
    private String bookId;

    public DeleteHousebookEvent(String bookId) {
        this.bookId = bookId;
    }
}
