/*
 * Mutable holder for one page thumbnail: the user, book and page ids it belongs to, its file path,
 * and a flag marking that the thumbnail state has changed.
 */
package com.obnerel.www.bean;

public class PageThumb {
    private String userId;//用户id
    private String bookId;//书籍id
    private String pageId;//页面id
    private String path;  //缩略图路径
    private boolean isChange;//缩略图状态变化

    public String getBookId() {
        return bookId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPath() {
        return path;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * The boolean field isChange is exposed as isChange() and setChange(), following JavaBean
     * is/set naming.
     */
    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null fields print as null through string concatenation, and isChange prints as true or false
     * without quotes.
     */
    @Override
    public String toString() {
        return "PageThumb{" +
                "userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", pageId='" + pageId + '\'' +
                ", path='" + path + '\'' +
                ", isChange=" + isChange +
                '}';
    }
}
