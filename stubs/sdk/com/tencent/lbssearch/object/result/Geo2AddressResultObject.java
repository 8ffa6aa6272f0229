/*
 * Stand-in for the Tencent location-search SDK's
 * com.tencent.lbssearch.object.result.Geo2AddressResultObject (served by no registry): the answer
 * of TencentSearch.geo2address, the address of a point.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {

    public ReverseAddressResult result;

    public static class ReverseAddressResult {

        /** The address as one line of text */
        public String address;
        /** The administrative area the point lies in */
        public AdInfo ad_info;
        /** The address in parts */
        public AddressComponent address_component;
    }

    public static class AdInfo {

        public String city;
    }

    public static class AddressComponent {

        public String city;
    }
}
