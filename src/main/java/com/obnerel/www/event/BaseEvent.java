/*
 * General-purpose event identified by a tag and an integer code, plus either an object payload or
 * a text string, depending on the constructor used.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class BaseEvent implements Event {
    private String tag;
    private int code;
    private Object payload;
    private String text;

    public BaseEvent(String tag, int code, Object payload) {
        this.tag = tag;
        this.code = code;
        this.payload = payload;
    }

    /**
     * A String third argument picks this overload, so getPayload stays null. The Object
     * constructor leaves getText null instead.
     */
    public BaseEvent(String tag, int code, String text) {
        this.tag = tag;
        this.code = code;
        this.text = text;
    }

    public Object getPayload() {
        return payload;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
