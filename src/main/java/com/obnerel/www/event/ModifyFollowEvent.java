/*
 * Event carrying a Follow entity and a position, both set at construction, with no getter for
 * either.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Follow;

public class ModifyFollowEvent implements Event {
    private Follow follow;
    private int position;
    public ModifyFollowEvent(Follow follow,int position ){
        this.follow = follow;
        this.position = position;
    }

}
