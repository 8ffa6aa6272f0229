package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * Common base of the old API's answers (ChatsData, ChatsDataResult, AccessToken, HouseInfo...).
 * status is kept as text and callers compare it with "1" (success) or "0".
 */
public class BaseEntity implements Serializable {

    /**
     * Kept as text. A missing key leaves it null, so compare with "1".equals(getStatus()) rather
     * than parsing.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "status='" + status + '\'' +
                '}';
    }
}
