/*
 * Base for request callbacks: a subclass turns the raw body given to handleResponse into T and
 * calls onSuccess, while handleError forwards to onFailure, which by default only logs under the
 * G_HTTP tag.
 */
package com.galvafen.library.core.http.base;

import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

/**
 * 类描述：请求结果的监听器，子类把响应体转换成 T 后交给 onSuccess
 */
public abstract class AbstractHttpListener<T> {

    private final Logger logger = LoggerFactory.getLogger("G_HTTP");

    public abstract void handleResponse(HttpResponse response);

    /**
     * A subclass that overrides this can skip onFailure; by default both error paths end there.
     */
    public void handleError(HttpError error) {
        onFailure(error);
    }

    public abstract void onSuccess(T response);

    /**
     * 默认只记录错误，需要提示的子类覆盖它
     */
    public void onFailure(HttpError error) {
        logger.e(error);
    }
}
