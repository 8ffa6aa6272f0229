/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.CropOptions (TakePhoto is not served by the
 * registries this build uses). How a picked picture is cropped: the aspect ratio. Whether
 * TakePhoto's own crop screen or the system's would be used is accepted and dropped: the stand-in
 * has neither and centre-crops in place.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private int aspectX;
    private int aspectY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        /** TakePhoto's own crop screen or the system's; dropped, the stand-in has neither. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
