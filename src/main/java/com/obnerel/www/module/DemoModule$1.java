package com.obnerel.www.module;

import com.galvafen.library.core.http.api.HttpResponseListener;
import com.galvafen.library.core.http.response.HttpResponse;

/**
 * Adapts the untyped success callback to a typed handler; the handler body is empty, so a
 * successful response is dropped.
 */
final class DemoModule$1 extends HttpResponseListener {
    public void handleResponse(HttpResponse response) {
    }

    @Override
    public void onSuccess(HttpResponse object) {
        this.handleResponse(((HttpResponse) object));
    }
}
