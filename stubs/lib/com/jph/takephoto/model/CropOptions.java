/*
 * Stand-in for the TakePhoto library's CropOptions, written for this app's calls: the Builder with
 * setAspectX, setAspectY and setWithOwnCrop. This stand-in does not crop, so the options are not
 * kept.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private CropOptions() {
    }

    public static class Builder {

        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
