// Stand-in for the CameraSDK library, which is not served: only the members this app calls.
// Its GPU renderer is not rebuilt; BeautifyImageView applies each kind as a colour matrix.
package com.muzhi.camerasdk.library.filter.util;

public class ImageFilterTools {
    public enum FilterType { NORMAL, GRAYSCALE, SEPIA, INVERT, WARM, COOL, BRIGHT, CONTRAST }
}
