/*
 * Ignores the response body completely. handleResponse calls onSuccess(null), and that calls the
 * subclass's no-argument onSuccess; errors go straight to onFailure. Unlike the other listeners,
 * an empty body is not treated as a failure here. An exception from the no-argument onSuccess is
 * logged and reported as RESPONSE_ERROR.
 */
package com.galvafen.library.core.http.api;

import com.galvafen.library.core.http.HttpConstants;
import com.galvafen.library.core.http.base.AbstractHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

public abstract class OKHttpListener extends AbstractHttpListener<String> {

    private Logger logger = LoggerFactory.getLogger("G_HTTP");

    public abstract void onSuccess();


    @Override
    public void handleResponse(HttpResponse response) {
        onSuccess(null);
    }

    @Override
    public void handleError(HttpError error) {
        onFailure(error);
    }

    @Override
    public void onSuccess(String response) {
        try {
            onSuccess();
        } catch (Exception e) {
            logger.e("onSuccess", e);
            // When this runs from handleResponse, response is null.
            logger.e(response);
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.RESPONSE_ERROR.getCode());
            error.setMessage(HttpConstants.Error.RESPONSE_ERROR.getMessage());
            onFailure(error);
        }
    }
}
