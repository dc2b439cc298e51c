package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here:
 * a plain placeholder that lets the app run, with only the members the app calls.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
