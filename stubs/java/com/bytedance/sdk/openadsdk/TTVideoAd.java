package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here:
 * a plain placeholder that lets the app run, with only the members the app calls.
 */
public class TTVideoAd {
    /** How long the placeholder video plays before it closes by itself. */
    public static final long PLAY_MILLIS = 3000;

    /** Shows a full-screen placeholder, then closes it and runs onClose. */
    public void show(Activity activity, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(TTAdNative.placeholder(activity, "Video ad", "#CE93D8"));
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, PLAY_MILLIS);
    }
}
