/*
 * Passes the raw HttpResponse unchanged to onSuccess when its body is non-empty, so parsing is
 * left to the subclass; an empty body sends a RESPONSE_NULL HttpError to onFailure.
 */
package com.galvafen.library.core.http.api;

import com.galvafen.library.core.http.HttpConstants;
import com.galvafen.library.core.http.base.AbstractHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

/**
 * 处理服务器返回的数据,自定义解析数据
 */
public abstract class HttpResponseListener extends
        AbstractHttpListener<HttpResponse> {

    private Logger logger = LoggerFactory.getLogger("G_HTTP");

    @Override
    public void handleResponse(HttpResponse response) {
        if (StringUtils.isEmpty(response.getResponse())){
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.RESPONSE_NULL.getCode());
            error.setMessage(HttpConstants.Error.RESPONSE_NULL.getMessage());
            onFailure(error);
        }else {
            // An exception thrown by the subclass's onSuccess is logged together with the response
            // and reported to onFailure as RESPONSE_ERROR instead of propagating. So onFailure can
            // run after onSuccess has already started.
            try {
                onSuccess(response);
            } catch (Exception e) {
                logger.e("onSuccess", e);
                logger.e(response);
                HttpError error = new HttpError();
                error.setCode(HttpConstants.Error.RESPONSE_ERROR.getCode());
                error.setMessage(HttpConstants.Error.RESPONSE_ERROR.getMessage());
                onFailure(error);
            }
        }

    }
}
