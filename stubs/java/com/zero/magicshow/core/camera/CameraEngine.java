// Stand-in for com.zero.magicshow (camera + GL renderer library), which is not served: only the members this app calls.
package com.zero.magicshow.core.camera;

/** No camera is opened, so there is nothing to release. */
public class CameraEngine {
    public static void releaseCamera(boolean isRelease) {
    }
}
