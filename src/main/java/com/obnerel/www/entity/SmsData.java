package com.obnerel.www.entity;

/**
 * Answer of the SMS verification-code request. Success and the error text come from BaseMsg;
 * code is the verification code, which the server may echo back.
 */
public class SmsData extends BaseMsg {

    /**
     * Null when the answer has no "code" key.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "SmsData{" +
                "code='" + code + '\'' +
                "} " + super.toString();
    }
}
