package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

//回收事件
public class RecycleEvent implements Event {
}
