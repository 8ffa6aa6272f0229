/*
 * Parses the body of an HttpResponse with GsonUtils into the type the concrete subclass gave for
 * T, then passes the result to onSuccess. Each failure is sent to onFailure as an HttpError with a
 * code and message from HttpConstants.Error: RESPONSE_NULL for an empty body, PARSE_ERROR for a
 * JsonSyntaxException, and RESPONSE_ERROR for any other exception, including one thrown from
 * onSuccess itself.
 */
package com.galvafen.library.core.http.api;

import com.galvafen.library.core.http.HttpConstants;
import com.galvafen.library.core.http.base.AbstractHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.gson.GsonUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataHttpListener<T> extends AbstractHttpListener<T> {

    private Logger logger = LoggerFactory.getLogger("G_HTTP");

    @Override
    public void handleResponse(HttpResponse response) {
        try {
            if (StringUtils.isEmpty(response.getResponse())){
                HttpError error = new HttpError();
                error.setCode(HttpConstants.Error.RESPONSE_NULL.getCode());
                error.setMessage(HttpConstants.Error.RESPONSE_NULL.getMessage());
                onFailure(error);
            }else {
                // The target type is read from the concrete subclass's type argument for T.
                onSuccess(GsonUtils
                        .fromJson(response.getResponse(),
                                resolveDataType()));
            }
        } catch (JsonSyntaxException e) {
            logger.e("GsonError", e);
            logger.e(response);
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.PARSE_ERROR.getCode());
            error.setMessage(HttpConstants.Error.PARSE_ERROR.getMessage());
            onFailure(error);
        } catch (Exception e) {
            // Besides errors from onSuccess, this also catches a ClassCastException from
            // resolveDataType, so a badly declared subclass is reported as RESPONSE_ERROR rather
            // than thrown to the caller.
            logger.e("onSuccess", e);
            logger.e(response);
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.RESPONSE_ERROR.getCode());
            error.setMessage(HttpConstants.Error.RESPONSE_ERROR.getMessage());
            onFailure(error);
        }
    }

    private Type resolveDataType() {
        Class<?> clazz = getClass();
        // Climbs from the runtime class until its direct superclass is DataHttpListener. For
        // example, if Foo extends Bar and Bar extends DataHttpListener<User>, the loop stops at
        // Bar.
        while (clazz.getSuperclass() != DataHttpListener.class) {
            clazz = clazz.getSuperclass();
        }
        // The cast works only if that class wrote a type argument for T; a raw superclass yields a
        // plain Class and a ClassCastException.
        return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
