/*
 * Stand-in for the TakePhoto library's TakePhotoOptions, written for this app's calls: the Builder
 * with setWithOwnGallery and setCorrectImage. The system gallery is always used here, so the
 * options are not kept.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {

    private TakePhotoOptions() {
    }

    public static class Builder {

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
