/*
 * Stand-in for the TakePhoto library's CompressConfig, written for this app's calls: the Builder
 * with setMaxSize, setMaxPixel, enableReserveRaw and create(), and enableReserveRaw on the config.
 * This stand-in does not compress, so the settings are not kept.
 */
package com.jph.takephoto.compress;

public class CompressConfig {

    private CompressConfig() {
    }

    public CompressConfig enableReserveRaw(boolean enableReserveRaw) {
        return this;
    }

    public static class Builder {

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
