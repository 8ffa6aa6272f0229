/*
 * Event exposing a bundle id that no constructor here assigns, so it reads null.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

/**
 * 图片矩阵储存事件
 */
public class SavePhotoMatrixEvent implements Event {
    private String bundleId;

    public String getBundleId() {
        return bundleId;
    }
}
