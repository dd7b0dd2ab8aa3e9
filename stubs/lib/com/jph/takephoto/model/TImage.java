/*
 * Stand-in for the TakePhoto library's TImage, written for this app's calls: getCompressPath().
 * Nothing is compressed here, so the compress path is the picked or captured file itself.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;

    public static TImage of(String path) {
        return new TImage(path);
    }

    private TImage(String path) {
        this.originalPath = path;
        this.compressPath = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
