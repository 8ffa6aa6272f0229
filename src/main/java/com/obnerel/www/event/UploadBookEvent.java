/*
 * Event carrying a Book, with getters for the book and for a book id.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Book;

//启动上传book任务
public class UploadBookEvent implements Event {
    private Book book;
    /**
     * 只带楼书 id 时，上传服务从数据库读出楼书；这里的构造只带 Book，id 为空
     */
    private String bookId;

    /**
     * getBookId stays null after this constructor, so readers of this event must use getBook.
     */
    public UploadBookEvent(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }

    public String getBookId() {
        return bookId;
    }
}
