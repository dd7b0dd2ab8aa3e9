/*
 * Stand-in for the TakePhoto library's TImage, written for this app's calls: getCompressPath().
 * Nothing is compressed here, so the compress path is the picked or captured file itself.
 */
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public static TImage of(String path) {
        return new TImage(path);
    }

    private TImage(String path) {
        this.compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
