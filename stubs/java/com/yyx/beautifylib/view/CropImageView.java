// Stand-in for the BeautifyLib library, which is not served: only the members this app calls.
package com.yyx.beautifylib.view;

public class CropImageView {
    /** Crop frame ratio as width:height; RATIO_FREE (0:0) keeps the whole picture. */
    public enum CropMode {
        RATIO_FREE(0, 0), RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        public final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }
}
