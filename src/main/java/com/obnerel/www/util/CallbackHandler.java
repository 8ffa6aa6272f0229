/*
 * Adapts Retrofit's two callback entry points to one fixed order: onStart when the handler is
 * constructed, then either onSuccess with the parsed body or a failure text, then onFinish. The
 * failure and finish steps each pass down a chain of overridable methods, so a subclass can
 * override any one link, and whatever it overrides replaces the links below it.
 */
package com.obnerel.www.util;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Retrofit 回调：成功时把解析好的 body 交给 onSuccess，HTTP 错误或请求失败时把原因交给 onFailure，
 * 两种情况之后都调用 onFinish。创建时（即发出请求时）调用 onStart。
 * 调用方覆盖的 onError/onFailed 与 onFailure、onComplete/onRequestFinished 与 onFinish 是同一回调
 */
public abstract class CallbackHandler<T> implements Callback<T> {

    protected static final Logger logger = LoggerFactory.getLogger("CallbackHandler");

    /**
     * onStart runs inside this base constructor, before a subclass's own field initializers, so an
     * override must not rely on those fields.
     */
    public CallbackHandler() {
        onStart();
    }

    public abstract void onSuccess(T data);

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response.isSuccess()) {
            onSuccess(response.body());
        } else {
            // A non-2xx reply becomes code plus message, e.g. 404 with "Not Found" gives "404 Not
            // Found"; onSuccess is not called.
            onFailure(response.code() + " " + response.message());
        }
        onFinish();
    }

    @Override
    public void onFailure(Throwable t) {
        // String.valueOf turns a null exception message into the text "null" instead of passing
        // null on.
        onFailure(String.valueOf(t.getMessage()));
        onFinish();
    }

    public void onStart() {
    }

    public void onFailure(String error) {
        onFailed(error);
    }

    public void onFailed(String error) {
        onError(error);
    }

    public void onError(String error) {
        logger.e(error);
    }

    public void onFinish() {
        onComplete();
    }

    public void onComplete() {
        onRequestFinished();
    }

    public void onRequestFinished() {
    }
}
