/*
 * Event carrying a Follow entity and its position, of which only the position has a getter.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Follow;

//关注事件类
public class FollowEvent implements Event {
    private Follow follow;
    private int position;
    public FollowEvent(Follow follow,int position ){
        this.follow = follow;
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
}
