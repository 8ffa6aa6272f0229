package com.obnerel.www.module;

import com.galvafen.library.core.http.api.HttpResponseListener;
import com.galvafen.library.core.http.response.HttpResponse;

/**
 * Same adapter shape as the first listener: casts the success payload and passes it to an empty
 * handler.
 */
final class DemoModule$2 extends HttpResponseListener {
    public void handleResponse(HttpResponse response) {
    }

    @Override
    public void onSuccess(HttpResponse object) {
        this.handleResponse(((HttpResponse) object));
    }
}
