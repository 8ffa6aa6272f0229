package com.obnerel.www.entity;

import java.util.List;

/**
 * Request body recommending some of the user's own house books to the nearby feed: the ids of
 * the chosen books.
 */
public class RecommendHousebook {

    private List<String> books;

    /**
     * Keeps the given list itself, so later changes to it alter the request body.
     */
    public RecommendHousebook(List<String> books) {
        this.books = books;
    }

    public List<String> getBooks() {
        return books;
    }

    public void setBooks(List<String> books) {
        this.books = books;
    }

    @Override
    public String toString() {
        return "RecommendHousebook{" +
                "books=" + books +
                '}';
    }
}
