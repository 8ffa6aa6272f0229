/*
 * Groups constants for the HTTP layer; Error pairs each negative code with a message.
 */
package com.galvafen.library.core.http;

/**
 * 类描述：HTTP 请求的常量
 */
public class HttpConstants {

    /**
     * 监听器在收到响应后可能报告的错误
     */
    public enum Error {
        RESPONSE_NULL(-1, "服务器返回数据为空"),
        PARSE_ERROR(-2, "数据解析错误"),
        RESPONSE_ERROR(-3, "数据处理出错");

        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
