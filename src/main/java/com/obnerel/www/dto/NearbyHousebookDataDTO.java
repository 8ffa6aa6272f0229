package com.obnerel.www.dto;

import com.obnerel.www.entity.NearbyHousebook;

import java.io.Serializable;

/**
 * One nearby house book with its details, under "data"; status comes from ApiDTO.
 */
public class NearbyHousebookDataDTO extends ApiDTO implements Serializable {

    /**
     * For Java serialization to succeed, NearbyHousebook must also be Serializable. Otherwise
     * writing a non-null value throws NotSerializableException. If ApiDTO is not Serializable, its
     * fields are not written at all.
     */
    private NearbyHousebook data;

    public NearbyHousebook getData() {
        return data;
    }

    public void setData(NearbyHousebook data) {
        this.data = data;
    }

    /**
     * Leaves out the inherited code and status.
     */
    @Override
    public String toString() {
        return "NearbyHousebookDataDTO{" +
                "data=" + data +
                '}';
    }
}
