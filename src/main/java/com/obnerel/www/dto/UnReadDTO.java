/*
 * Wraps one unread-data record together with ApiDTO's status and code.
 */
package com.obnerel.www.dto;

import com.obnerel.www.entity.UnReadData;

public class UnReadDTO extends ApiDTO {

    private UnReadData data;

    public UnReadData getData() {
        return data;
    }

    public void setData(UnReadData data) {
        this.data = data;
    }

    /**
     * ApiDTO does not override toString, so the appended part is Object's default text.
     */
    @Override
    public String toString() {
        return "UnReadDTO{" +
                "data=" + data +
                "} " + super.toString();
    }
}
