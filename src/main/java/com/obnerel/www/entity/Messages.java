package com.obnerel.www.entity;

import java.util.List;

/**
 * A page of messages. The comment list of the old API sends them under "list", the newer message
 * list under "data"; both hold MessageData but are separate fields, so filling one leaves the other
 * null.
 */
public class Messages {

    /**
     * Has no setter, so only Gson's field binding fills it.
     */
    private List<MessageData> list;
    private List<MessageData> data;

    /**
     * Null for an old-API answer; read getList there instead.
     */
    public List<MessageData> getData() {
        return data;
    }

    public List<MessageData> getList() {
        return list;
    }

    public void setData(List<MessageData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Messages{" +
                "list=" + list +
                ", data=" + data +
                '}';
    }
}
