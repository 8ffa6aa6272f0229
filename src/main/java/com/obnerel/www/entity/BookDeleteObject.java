package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of house/delete: the id of the house book to delete, sent as JSON.
 */
public class BookDeleteObject {

    /**
     * Sent under "house_id", the key the other house endpoints use for a book id.
     */
    @SerializedName("house_id")
    private String houseId;

    /**
     * The only way to set houseId. Gson reads the field directly when writing the body, so there
     * is no getter.
     */
    public BookDeleteObject(String houseId) {
        this.houseId = houseId;
    }

    @Override
    public String toString() {
        return "BookDeleteObject{" +
                "houseId='" + houseId + '\'' +
                '}';
    }
}
