package com.obnerel.www.dto;

import com.obnerel.www.entity.Book;

import java.util.List;

/**
 * Answer of house/list: the user's house books under "data", with the status ("success" or
 * "error") and code inherited from ApiDTO. data is null when the key is missing.
 */
public class BooksDTO extends ApiDTO {

    /**
     * Gson leaves this null when "data" is absent; an empty JSON array gives an empty list.
     */
    private List<Book> data;

    public List<Book> getData() {
        return data;
    }

    public void setData(List<Book> data) {
        this.data = data;
    }

    /**
     * Leaves out the inherited code and status.
     */
    @Override
    public String toString() {
        return "BooksDTO{" +
                "data=" + data +
                '}';
    }
}
