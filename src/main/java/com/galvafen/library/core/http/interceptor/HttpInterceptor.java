/*
 * Hooks that take an error or response and return the one to pass on, which may be a replacement.
 */
package com.galvafen.library.core.http.interceptor;

import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;

/**
 * 类描述：在结果交给监听器之前检查或替换响应与错误
 */
public interface HttpInterceptor {

    HttpError error(HttpError error);

    HttpResponse response(HttpResponse response);
}
