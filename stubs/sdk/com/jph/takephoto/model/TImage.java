/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.TImage (TakePhoto is not served by the
 * registries this build uses). One picked or captured picture: the path of its file. The stand-in
 * compresses nothing, so the compressed path stays null.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    /** The picture's file (after the crop, when one was asked for). */
    public String getOriginalPath() {
        return originalPath;
    }

    /** Null: the stand-in does not compress. */
    public String getCompressPath() {
        return null;
    }
}
