/*
 * Builds an org.json JSONObject from a non-empty response body and hands it to onSuccess. Failures
 * reach onFailure as HttpErrors: RESPONSE_NULL for an empty body, PARSE_ERROR when the text cannot
 * be read as a JSON object, and RESPONSE_ERROR for any other exception, including one from
 * onSuccess.
 */
package com.galvafen.library.core.http.api;

import com.galvafen.library.core.http.HttpConstants;
import com.galvafen.library.core.http.base.AbstractHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectHttpListener extends
        AbstractHttpListener<JSONObject> {

    private Logger logger = LoggerFactory.getLogger("G_HTTP");

    @Override
    public void handleResponse(HttpResponse response) {
        if (StringUtils.isEmpty(response.getResponse())){
            HttpError error = new HttpError();
            error.setCode(HttpConstants.Error.RESPONSE_NULL.getCode());
            error.setMessage(HttpConstants.Error.RESPONSE_NULL.getMessage());
            onFailure(error);
        }else {
            try {
                // The JSONObject is built before onSuccess is called, so a body that is valid JSON
                // but not an object, such as a bare array like [1,2], fails here and is reported
                // as PARSE_ERROR.
                onSuccess(new JSONObject(response.getResponse()));
            } catch (JSONException e) {
                logger.e("TO JSONObject", e);
                logger.e(response);
                HttpError error = new HttpError();
                error.setCode(HttpConstants.Error.PARSE_ERROR.getCode());
                error.setMessage(HttpConstants.Error.PARSE_ERROR.getMessage());
                onFailure(error);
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
