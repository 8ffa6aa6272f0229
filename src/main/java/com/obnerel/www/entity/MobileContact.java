package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * One entry of the phone's address book: a name and one number, with dashes and spaces removed. A
 * contact with several numbers gives one entry per number.
 */
public class MobileContact implements Serializable {

    private String contactName;
    /**
     * No getter; the number is read only through toString and serialized form.
     */
    private String contactPhone;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Expects the number already stripped of dashes and spaces; nothing here strips them.
     */
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    @Override
    public String toString() {
        return "MobileContact{" +
                "contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                '}';
    }
}
