/*
 * Stand-in for the Tencent location-search SDK's
 * com.tencent.lbssearch.httpresponse.HttpResponseListener (served by no registry): told the
 * outcome of a search, on the main thread.
 */
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {

    /**
     * @param response the result; its type depends on the search (Geo2AddressResultObject for
     *                 TencentSearch.geo2address)
     */
    void onSuccess(int statusCode, Header[] headers, BaseObject response);

    void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error);
}
