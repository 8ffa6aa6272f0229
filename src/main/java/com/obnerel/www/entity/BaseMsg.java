/*
 * Common response envelope with status, msg, error and key_id strings, where success is judged by
 * the status value alone. Subclasses such as AdListInfo and BannerInfo add their payload on top.
 */
package com.obnerel.www.entity;

import com.galvafen.library.util.StringUtils;

public class BaseMsg {
    private String status;
    private String msg;
    private String error;
    private String key_id;

    public String getError() {
        return error;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Success means the status string equals "1"; any other value, such as "0", counts as failure.
     */
    public boolean isSuccess() {
        return StringUtils.equals(getStatus(), "1");
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BaseMsg{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
