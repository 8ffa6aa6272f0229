package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Book;

//启动上传book任务
public class UploadBookEvent implements Event {
    private Book book;

    /**
     * Stored with no getter.
     */
    public UploadBookEvent(Book book) {
        this.book = book;
    }
}
