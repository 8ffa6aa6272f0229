/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (served by no
 * registry): given each fix a LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
