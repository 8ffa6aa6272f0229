/*
 * Wraps a ChatsData payload as the data field of a response; getData returns null when no data
 * object was present.
 */
package com.obnerel.www.entity;

public class ChatsDataResult extends BaseEntity {

    private ChatsData data;

    public ChatsData getData() {
        return data;
    }

    public void setData(ChatsData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChatsDataResult{" +
                "data=" + data +
                '}';
    }
}
