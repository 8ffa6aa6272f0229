/*
 * Event exposing a page name that no constructor here assigns, so getPageName returns null.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

//添加页面事件
public class AddPageEvent implements Event {
    private String pageName;

    public String getPageName() {
        return pageName;
    }
}
