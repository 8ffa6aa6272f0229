/*
 * Event for Custom entities in one of two shapes: a single item with its index, or a whole list.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.entity.Custom;

import java.util.List;

public class CustomEvent implements Event {
    private Custom custom;
    private int index;
    private List<Custom> customList;

    public CustomEvent(Custom custom, int index) {
        this.custom = custom;
        this.index = index;
    }

    /**
     * With this constructor getCustom returns null and getIndex returns 0, so listeners must check
     * getCustomList to tell the shapes apart.
     */
    public CustomEvent(List<Custom> customList) {
        this.customList = customList;
    }

    public List<Custom> getCustomList() {
        return customList;
    }

    public Custom getCustom() {
        return custom;
    }

    public int getIndex() {
        return index;
    }
}
