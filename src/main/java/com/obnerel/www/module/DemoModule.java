/*
 * Each nested listener forwards onSuccess to its own handleResponse, whose body is empty, so a
 * successful HttpResponse is received and then dropped; the shown code never reads the logger.
 */
package com.obnerel.www.module;

import com.galvafen.library.core.http.api.HttpResponseListener;
import com.galvafen.library.core.http.response.HttpResponse;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

/**
 * Holds a class logger and two response listeners; no instance state or methods are declared here.
 */
public class DemoModule {

    private static final Logger logger = LoggerFactory.getLogger(DemoModule.class);

    /**
     * Package-private and final, so only code in this package can create it and nothing can extend
     * it.
     */
    static final class FirstResponseListener extends HttpResponseListener {
        public void handleResponse(HttpResponse response) {
        }

        @Override
        public void onSuccess(HttpResponse object) {
            this.handleResponse(object);
        }
    }

    static final class SecondResponseListener extends HttpResponseListener {
        public void handleResponse(HttpResponse response) {
        }

        @Override
        public void onSuccess(HttpResponse object) {
            this.handleResponse(object);
        }
    }
}
