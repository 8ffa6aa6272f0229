package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

/**
 * Posted when uploading a house book fails at any stage (creating the book, getting the upload
 * token, uploading or submitting a photo), with the id of the book and the reason.
 */
public class NotifyUploadFailEvent implements Event {

    /**
     * The only identity the event carries; getBookId, getId and getName all return it.
     */
    private String bookId;

    /**
     * Reason given by whichever upload stage failed.
     */
    private String message;

    public NotifyUploadFailEvent(String bookId, String message) {
        this.bookId = bookId;
        this.message = message;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Same value as getBookId; subscribers use either name.
     */
    public String getId() {
        return bookId;
    }

    /**
     * Same value as getBookId, named like NotifyProgressEvent.getName.
     */
    public String getName() {
        return bookId;
    }

    public String getMessage() {
        return message;
    }
}
