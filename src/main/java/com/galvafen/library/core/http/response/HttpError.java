/*
 * Exception carrying a numeric code, a message and the raw response body, all set through setters
 * after construction.
 */
package com.galvafen.library.core.http.response;

/**
 * 类描述：请求失败的错误码、提示信息与原始响应体
 */
public class HttpError extends Exception {

    private int code;
    private String message;
    private String response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // The response body is left out of this text.
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
