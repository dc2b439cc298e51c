package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here:
 * a plain placeholder that lets the app run, with only the members the app calls.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTNativeExpressAd ad);
    }

    public interface VideoAdListener {
        void onError(int code, String message);

        void onVideoAdLoad(TTVideoAd ad);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (isEmpty(slot)) listener.onError(40001, "no code id");
        else listener.onSplashAdLoad(new TTSplashAd(placeholder("Splash ad", "#FFB300")));
    }

    public void loadBannerExpressAd(AdSlot slot, BannerAdListener listener) {
        if (isEmpty(slot)) listener.onError(40001, "no code id");
        else listener.onBannerAdLoad(new TTNativeExpressAd(placeholder("Banner ad", "#90CAF9")));
    }

    public void loadVideoAd(AdSlot slot, VideoAdListener listener) {
        if (isEmpty(slot)) listener.onError(40001, "no code id");
        else listener.onVideoAdLoad(new TTVideoAd());
    }

    private static boolean isEmpty(AdSlot slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    /** The ad's view: a plain coloured box that says what it stands for. */
    static TextView placeholder(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.parseColor(color));
        view.setMinHeight(150);
        return view;
    }

    private TextView placeholder(String text, String color) {
        return placeholder(context, text, color);
    }
}
