/*
 * Event pairing a bundle id with a SysImageInfo, both set at construction and read back through
 * getters.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;
import com.obnerel.www.bean.SysImageInfo;

public class ReplacePhotoEvent implements Event {
    private String bundleId;
    private SysImageInfo sysImageInfo;

    public ReplacePhotoEvent(String bundleId, SysImageInfo sysImageInfo){
        this.bundleId = bundleId;
        this.sysImageInfo = sysImageInfo;
    }

    public String getBundleId() {
        return bundleId;
    }

    public SysImageInfo getSysImageInfo() {
        return sysImageInfo;
    }

    /**
     * Quotes the bundle id and renders the image info through its own toString. For example,
     * passing "a1" and null gives ReplacePhotoEvent{bundleId='a1', sysImageInfo=null}.
     */
    @Override
    public String toString() {
        return "ReplacePhotoEvent{" +
                "bundleId='" + bundleId + '\'' +
                ", sysImageInfo=" + sysImageInfo +
                '}';
    }
}
