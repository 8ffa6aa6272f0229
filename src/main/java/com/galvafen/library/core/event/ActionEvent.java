/*
 * Mutable event carrying an outcome type, an optional target object and a string-keyed map of
 * extra data.
 */
package com.galvafen.library.core.event;

import java.util.HashMap;
import java.util.Map;

public class ActionEvent {

    private EventType eventType;
    private Object target;
    /**
     * putData with an existing key replaces the old value; hasData reports a key even when its
     * stored value is null.
     */
    private Map<String, Object> data = new HashMap<>();

    public ActionEvent(EventType eventType) {
        this(eventType, null);
    }

    public ActionEvent(EventType eventType, Object target) {
        this.eventType = eventType;
        this.target = target;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Object getTarget() {
        return target;
    }

    public boolean hasData(String key) {
        return data.containsKey(key);
    }

    public void putData(String key, Object object) {
        data.put(key, object);
    }


    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
