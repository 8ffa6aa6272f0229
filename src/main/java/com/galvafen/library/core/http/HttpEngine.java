/*
 * Lists two HTTP engine choices, VOLLEY and ASYNC_HTTP.
 */
package com.galvafen.library.core.http;

public enum HttpEngine {
    VOLLEY,
    ASYNC_HTTP
}
