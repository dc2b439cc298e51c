package com.cyvevel.three.mirror.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevel.three.mirror.App;

/**
 * The ad config from the app server. The app id and code ids are kept across launches; the app
 * id is "1" until the server has given one.
 */
public class AdConfig {
    public static boolean adDisable = false;
    public static int vacation = 0;
    /** Turned off once the user has become VIP. */
    public static boolean isShowAd = true;

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getAdAppId() {
        return prefs().getString("appId", "1");
    }

    public static void setAdAppId(String appId) {
        put("appId", appId);
    }

    public static String getSplashCodeId() {
        return prefs().getString("splashCodeId", "");
    }

    public static void setSplashCodeId(String codeId) {
        put("splashCodeId", codeId);
    }

    public static String getVideoCodeId() {
        return prefs().getString("videoCodeId", "");
    }

    public static void setVideoCodeId(String codeId) {
        put("videoCodeId", codeId);
    }

    public static String getDialogCodeId() {
        return prefs().getString("dialogCodeId", "");
    }

    public static void setDialogCodeId(String codeId) {
        put("dialogCodeId", codeId);
    }

    public static String getBannerCodeId() {
        return prefs().getString("bannerCodeId", "");
    }

    public static void setBannerCodeId(String codeId) {
        put("bannerCodeId", codeId);
    }
}
