// Stand-in for TakePhoto: limits for compressing picked photos (not the real library).
package org.devio.takephoto.compress;

public class CompressConfig {
    private final int maxSize;
    private final int maxPixel;

    private CompressConfig(int maxSize, int maxPixel) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
    }

    /** Largest file size in bytes; 0 means no limit. */
    public int getMaxSize() {
        return maxSize;
    }

    /** Largest width or height in pixels; 0 means no limit. */
    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private int maxSize;
        private int maxPixel;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize, maxPixel);
        }
    }
}
