package com.cyvevel.three.mirror.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ImageUtils {
    /** Has the media store scan the saved file so the album shows it. */
    public static void refreshSystemAlbum(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
