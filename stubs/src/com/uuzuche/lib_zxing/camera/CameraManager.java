// Stand-in for lib_zxing's CameraManager (not the real SDK): there is no camera here; the picture in
// front of the lens is handed in with setPicture and every frame is that picture.
package com.uuzuche.lib_zxing.camera;

import android.graphics.Bitmap;

public final class CameraManager {
    private static final CameraManager CAMERA_MANAGER = new CameraManager();

    private Bitmap picture;

    public static CameraManager get() {
        return CAMERA_MANAGER;
    }

    /** What the lens sees from now on; null for nothing. */
    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    /** One preview frame: the current picture, or null. */
    public Bitmap takePicture() {
        return picture;
    }
}
