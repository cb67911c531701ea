// Stand-in for TakePhoto: one picked or captured photo (not the real library).
package org.devio.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** File path of the photo as picked or captured. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** File path of the compressed copy; the original path when compression is off or not needed. */
    public String getCompressPath() {
        return compressPath;
    }
}
