/*
 * Stand-in for the Tencent location-search SDK's com.tencent.lbssearch.httpresponse.BaseObject
 * (served by no registry): the common type of the search results handed to HttpResponseListener.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
