/*
 * Feeds HttpResponse bodies straight to the handleResponse of four listener kinds and checks what
 * reaches onSuccess or onFailure. The string, JSONObject and generic data listeners share the
 * received and failure fields, so a test sets failure back to null before the next call it checks.
 * The cases cover a body that parses, an empty or null body, a body that does not parse, and an
 * exception thrown inside onSuccess, which handleResponse must turn into an onFailure call rather
 * than let out of the test.
 */
package com.galvafen.library.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvafen.library.core.http.api.DataHttpListener;
import com.galvafen.library.core.http.api.JsonObjectHttpListener;
import com.galvafen.library.core.http.api.OKHttpListener;
import com.galvafen.library.core.http.api.StringHttpListener;
import com.galvafen.library.core.http.response.HttpError;
import com.galvafen.library.core.http.response.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpListenersTest {

    private Object received;
    private HttpError failure;

    private final StringHttpListener stringListener = new StringHttpListener() {
        @Override
        public void onSuccess(String response) {
            // The body "boom" makes onSuccess throw, which the last test uses to see that
            // handleResponse catches it.
            if (response.equals("boom")) {
                throw new IllegalStateException(response);
            }
            received = response;
        }

        @Override
        public void onFailure(HttpError error) {
            failure = error;
        }
    };

    private final JsonObjectHttpListener jsonListener = new JsonObjectHttpListener() {
        @Override
        public void onSuccess(JSONObject response) {
            received = response.optString("status");
        }

        @Override
        public void onFailure(HttpError error) {
            failure = error;
        }
    };

    private final DataHttpListener<Object> dataListener = new DataHttpListener<Object>() {
        @Override
        public void onSuccess(Object response) {
            // The data listener typed Object is expected to receive the JSON object as a Map, so
            // status is read as a map key.
            received = ((Map<?, ?>) response).get("status");
        }

        @Override
        public void onFailure(HttpError error) {
            failure = error;
        }
    };

    @Test
    public void bodyIsHandedOnParsed() {
        // Every listener writes into the one received field, so each value is checked right after
        // its call.
        stringListener.handleResponse(new HttpResponse("ok"));
        assertEquals("ok", received);
        jsonListener.handleResponse(new HttpResponse("{\"status\":\"1\"}"));
        assertEquals("1", received);
        dataListener.handleResponse(new HttpResponse("{\"status\":\"2\"}"));
        assertEquals("2", received);
        // Three successes in a row must leave failure untouched.
        assertNull(failure);
    }

    @Test
    public void emptyBodyFailsWithResponseNull() {
        // An empty body for the data listener and a null body for the JSON listener both give
        // RESPONSE_NULL, checked once by code and once by message.
        dataListener.handleResponse(new HttpResponse(""));
        assertEquals(HttpConstants.Error.RESPONSE_NULL.getCode(), failure.getCode());
        failure = null;
        jsonListener.handleResponse(new HttpResponse(null));
        assertEquals(HttpConstants.Error.RESPONSE_NULL.getMessage(), failure.getMessage());
        // received stays null, so onSuccess is not reached for a missing body.
        assertNull(received);
    }

    @Test
    public void unparsableBodyFailsWithParseError() {
        jsonListener.handleResponse(new HttpResponse("<html>"));
        assertEquals(HttpConstants.Error.PARSE_ERROR.getCode(), failure.getCode());
        failure = null;
        // A cut-off JSON object fails to parse just as non-JSON text does.
        dataListener.handleResponse(new HttpResponse("{\"status\":"));
        assertEquals(HttpConstants.Error.PARSE_ERROR.getCode(), failure.getCode());
    }

    @Test
    public void exceptionInOnSuccessFailsWithResponseError() {
        stringListener.handleResponse(new HttpResponse("boom"));
        assertEquals(HttpConstants.Error.RESPONSE_ERROR.getCode(), failure.getCode());

        // The array lets the anonymous listener hand the reported error back to the test.
        final HttpError[] reported = new HttpError[1];
        OKHttpListener okListener = new OKHttpListener() {
            @Override
            public void onSuccess() {
                throw new IllegalStateException();
            }

            @Override
            public void onFailure(HttpError error) {
                reported[0] = error;
            }
        };
        // An empty body is enough here: the reported code must be RESPONSE_ERROR, the one given
        // when onSuccess throws.
        okListener.handleResponse(new HttpResponse(""));
        assertEquals(HttpConstants.Error.RESPONSE_ERROR.getCode(), reported[0].getCode());
    }
}
