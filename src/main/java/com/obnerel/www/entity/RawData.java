package com.obnerel.www.entity;

/**
 * Generic answer of the house API to a write request (create, delete, update, comment, like,
 * collect...). status is compared as text: "success" or "error" on most endpoints, "1" or "0" on
 * the profile update; message explains an error and code carries its number (30001 on a delete
 * means the book is already gone on the server).
 */
public class RawData {

    /**
     * Text, so compare with equals against "success" or "1".
     */
    private String status;
    private String message;
    /**
     * A primitive int, so it reads as 0 when the key is absent.
     */
    private int code;

    /**
     * 0 also means no code was sent, so compare with a specific number such as 30001 on a delete.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RawData{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", code=" + code +
                '}';
    }
}
