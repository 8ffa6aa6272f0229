/*
 * Stand-in for the Tencent location-search SDK's
 * com.tencent.lbssearch.object.param.Geo2AddressParam (served by no registry): what
 * TencentSearch.geo2address looks up, a point.
 */
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {

    private Location location;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    /**
     * Whether to ask for places near the point too; the stand-in finds none either way.
     */
    public Geo2AddressParam get_poi(boolean getPoi) {
        return this;
    }

    public Location getLocation() {
        return location;
    }
}
