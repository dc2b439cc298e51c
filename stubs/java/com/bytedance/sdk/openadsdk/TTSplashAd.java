package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here:
 * a plain placeholder that lets the app run, with only the members the app calls.
 */
public class TTSplashAd {
    /** How long the placeholder stays before its countdown ends. */
    public static final long SHOW_MILLIS = 3000;
    private final View view;

    TTSplashAd(View view) {
        this.view = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** Shows at once, and the countdown ends SHOW_MILLIS later; a tap on the ad skips it. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable timeOver = listener::onAdTimeOver;
        view.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            listener.onAdSkip();
        });
        listener.onAdShow(view, getInteractionType());
        handler.postDelayed(timeOver, SHOW_MILLIS);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
