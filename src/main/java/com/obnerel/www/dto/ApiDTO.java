/*
 * Holds the status and code common to API replies. isError and isSuccess compare status with the
 * exact strings "error" and "success", so any other status, or null, makes both return false.
 */
package com.obnerel.www.dto;

import com.galvafen.library.util.StringUtils;

public class ApiDTO {

    private String code;
    private String status;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public boolean isError() {
        return StringUtils.equals(getStatus(), "error");
    }

    public boolean isSuccess() {
        return StringUtils.equals(getStatus(), "success");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
