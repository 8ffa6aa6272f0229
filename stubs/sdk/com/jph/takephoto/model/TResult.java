/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.TResult (TakePhoto is not served by the
 * registries this build uses). The outcome of a pick: the picture, or none when the pick failed.
 */
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    /** The picked picture; null in a result handed to takeFail. */
    public TImage getImage() {
        return image;
    }
}
