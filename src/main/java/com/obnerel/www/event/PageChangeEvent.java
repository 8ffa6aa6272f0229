/*
 * Event carrying one page id, set at construction and read through getPageId.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class PageChangeEvent implements Event {
    private String pageId;

    public PageChangeEvent(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }
}
