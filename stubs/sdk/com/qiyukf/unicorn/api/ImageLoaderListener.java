/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.ImageLoaderListener (served
 * by no registry): told by a UnicornImageLoader when an image has loaded or failed.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    /**
     * @param error why the load failed, or null when not known
     */
    void onLoadFailed(Throwable error);
}
