/*
 * Hands a non-empty response body to onSuccess as a String without parsing it; an empty body
 * becomes a RESPONSE_NULL HttpError for onFailure.
 */
package com.galvafen.library.core.http.api;

import com.galvafen.library.core.http.HttpConstants;
import com.galvafen.library.core.http.base.AbstractHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

public abstract class StringHttpListener extends AbstractHttpListener<String> {

    private Logger logger = LoggerFactory.getLogger("G_HTTP");

    @Override
    public void handleResponse(HttpResponse response) {
        if (StringUtils.isEmpty(response.getResponse())){
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.RESPONSE_NULL.getCode());
            error.setMessage(HttpConstants.Error.RESPONSE_NULL.getMessage());
            onFailure(error);
        }else {
            // An exception thrown by the subclass's onSuccess is logged with the full response and
            // converted to a RESPONSE_ERROR failure. Callers therefore never see it, but onFailure
            // may run after onSuccess has partly run.
            try {
                onSuccess(response.getResponse());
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
