/*
 * Event that carries one Follow entity, set once by its constructor.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Follow;

//添加关注
public class AddFollowEvent implements Event {
    private Follow follow;
    public AddFollowEvent(Follow follow){
        this.follow = follow;
    }
}
