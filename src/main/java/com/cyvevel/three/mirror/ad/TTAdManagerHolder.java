package com.cyvevel.three.mirror.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvevel.three.mirror.App;

/**
 * Starts the ad SDK with the app id from AdConfig, and keeps whether personalised ads are on.
 */
public class TTAdManagerHolder {
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), new TTAdConfig.Builder().appId(AdConfig.getAdAppId()).build(), callback);
    }

    /** Personalised ads are on until the user turns them off. */
    public static boolean getNoticeState() {
        return App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE).getBoolean("notice", true);
    }

    public static void updateNotice(boolean open) {
        App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putBoolean("notice", open).apply();
    }
}
