package com.cyvevel.three.mirror.ad;

import android.widget.FrameLayout;

import com.cyvevel.three.mirror.base.BaseActivity;

/**
 * A screen with a banner and gated features: showVip and showVipAd end in adCloseCallBack.
 */
public abstract class AdActivity extends BaseActivity {
    /** How long after a video gated features stay open, in ms; the ad config sets it. */
    public static long WatchVideoDelay = 120000L;

    public void showSecondPageAd(FrameLayout container) {
        AdManager.getInstance().showBanner(this, container);
    }

    public void showVip() {
        AdManager.getInstance().showVip(this, this::adCloseCallBack);
    }

    public void showVipAd() {
        AdManager.getInstance().showVideo(this, this::adCloseCallBack);
    }

    public void adCloseCallBack() {
    }
}
