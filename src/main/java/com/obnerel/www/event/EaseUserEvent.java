/*
 * Event carrying a map of EaseUI contact users keyed by string, returned as the same map reference
 * by the getter.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;

//联系人数据
public class EaseUserEvent implements Event {
    private Map<String, EaseUser> users;

    public EaseUserEvent(Map<String, EaseUser> users) {
        this.users = users;
    }

    public Map<String, EaseUser> getUsers() {
        return users;
    }
}
