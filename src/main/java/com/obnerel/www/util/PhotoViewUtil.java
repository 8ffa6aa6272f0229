/*
 * Computes the size an image takes when scaled, keeping its aspect ratio, to the smallest size
 * that still covers a target box, as for a centre crop.
 */
package com.obnerel.www.util;

public class PhotoViewUtil {
    /**
     * For positive sizes every branch amounts to scaling by the larger of targetWidth/srcWidth and
     * targetHeight/srcHeight, with a square counted as landscape. E.g. src 400x300 into 200x400
     * gives 533x400, and src 1000x2000 into 500x800 gives 500x1000. Results are truncated to int;
     * zero sizes do not throw, since float division yields Infinity or NaN.
     */
    public static int[] computeSize(float srcWidth,float srcHeight,float targetWidth,float targetHeight){
        float resultWidth = 0;
        float resultHeight= 0;
        int[] result = new int[2];
        boolean dstIsPortrait = targetHeight / targetWidth > 1;
        boolean srcIsPortrait = srcHeight / srcWidth > 1;

        if (dstIsPortrait != srcIsPortrait) {
            if (!srcIsPortrait) {
                resultHeight = targetHeight;
                resultWidth = srcWidth / srcHeight * resultHeight;
            } else {
                resultWidth = targetWidth;
                resultHeight = srcHeight / srcWidth * resultWidth;
            }
        }
        if (dstIsPortrait == srcIsPortrait) {
            if (targetWidth > srcWidth && targetHeight > srcHeight) {
                resultHeight = targetHeight;
                resultWidth = targetHeight * srcWidth / srcHeight;
                if (resultWidth < targetWidth) {
                    resultWidth = targetWidth;
                    resultHeight = targetWidth * srcHeight / srcWidth;
                }
            }

            if (targetWidth > srcWidth && targetHeight <= srcHeight) {
                resultWidth = targetWidth;
                resultHeight = targetWidth * srcHeight / srcWidth;

            }

            if (targetWidth <= srcWidth && targetHeight > srcHeight) {
                resultHeight = targetHeight;
                resultWidth = targetHeight * srcWidth / srcHeight;
            }

            if (targetWidth <= srcWidth && targetHeight <= srcHeight) {
                if (srcWidth / targetWidth < srcHeight / targetHeight) {
                    resultWidth = targetWidth;
                    resultHeight = srcHeight / srcWidth * targetWidth;
                } else {
                    resultHeight = targetHeight;
                    resultWidth = srcWidth / srcHeight * targetHeight;
                }
            }
        }
        result[0] = (int) resultWidth;
        result[1] = (int) resultHeight;
        return result;
    }
}
