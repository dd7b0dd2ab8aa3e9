/*
 * Stand-in for the TakePhoto library's TResult, written for this app's calls: getImage().
 */
package com.jph.takephoto.model;

public class TResult {
    private TImage image;

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.image = image;
        return result;
    }

    /**
     * Null when the take failed before an image was found.
     */
    public TImage getImage() {
        return image;
    }
}
