package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

//删除页面
public class DeletePageEvent implements Event {
    /**
     * Never assigned in this class, so getPageId returns null.
     */
    private String pageId;

    public String getPageId() {
        return pageId;
    }
}
