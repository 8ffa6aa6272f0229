/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.UnicornImageLoader (served
 * by no registry): the app's image loader, handed to Unicorn.init and used by the service screen
 * for the user's avatar.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    /**
     * The image at uri, scaled to width x height, if it can be had at once; null otherwise
     */
    Bitmap loadImageSync(String uri, int width, int height);

    /**
     * Loads the image at uri, scaled to width x height, and reports to the listener.
     */
    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
