/*
 * Immutable holder for one response body string.
 */
package com.galvafen.library.core.http.response;

/**
 * 类描述：服务器返回的响应体
 */
public class HttpResponse {

    private final String response;

    public HttpResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "HttpResponse{" + response + "}";
    }
}
