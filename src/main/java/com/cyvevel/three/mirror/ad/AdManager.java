/*
 * Decides, for each gated feature, whether it runs at once or only after the VIP offer or a
 * rewarded video, and places banner ads. One shared instance holds the time the last video ended
 * and the banner on screen. showVip and showVideo first ask needsVideo. When a video is needed,
 * both go through playVideo, which runs the caller's callback when the video closes or fails to
 * load. showBanner calls destroy on the previous banner before adding the new one's view.
 */
package com.cyvevel.three.mirror.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTVideoAd;
import com.cyvevel.three.mirror.loginAndVip.UserManager;
import com.cyvevel.three.mirror.loginAndVip.ui.RegisterActivity;
import com.cyvevel.three.mirror.loginAndVip.ui.VipActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The VIP gate and the ads behind AdActivity and AdFragment: a gated feature runs at once for a
 * VIP user, with ads off, or within WatchVideoDelay of the last video; otherwise after a video.
 */
public class AdManager {
    /**
     * Created once, eagerly, so lastVideoEnd is shared by every caller of getInstance and one
     * video opens the gated features everywhere in the app.
     */
    private static final AdManager instance = new AdManager();
    /** When the last video ended (elapsed real time), or -1 before any. */
    private long lastVideoEnd = -1;
    /**
     * Held so that destroy can release it when a newer banner loads.
     */
    private TTNativeExpressAd banner;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * True for a VIP user, when the config disables ads, or after ads have been turned off; in
     * each case no banner, dialog or video is shown.
     */
    private static boolean adsOff() {
        return UserManager.getInstance().isVip() || AdConfig.adDisable || !AdConfig.isShowAd;
    }

    /**
     * Elapsed real time does not move when the wall clock is changed. Example with WatchVideoDelay
     * 120000: a video that ended at 500000 gives no prompt at 600000, because 100000 is under the
     * delay. It needs a video again at 620000, because 120000 is not under it.
     */
    private boolean needsVideo() {
        return !adsOff() && (lastVideoEnd < 0 || SystemClock.elapsedRealtime() - lastVideoEnd >= AdActivity.WatchVideoDelay);
    }

    public void showBanner(Activity activity, FrameLayout container) {
        if (adsOff()) return;
        TTAdManagerHolder.get().createAdNative(activity).loadBannerExpressAd(
                new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId()).build(), new TTAdNative.BannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onBannerAdLoad(TTNativeExpressAd ad) {
                        // Drops any banner from an earlier load, so at most one is held at a time.
                        destroy();
                        banner = ad;
                        container.removeAllViews();
                        container.addView(ad.getExpressAdView());
                    }
                });
    }

    /** Offers to become VIP or to watch a rewarded video; onClose runs once the video closes. */
    public void showVip(Activity activity, Runnable onClose) {
        // With ads off, or inside the window after the last video, the feature runs without any
        // dialog.
        if (!needsVideo()) {
            onClose.run();
            return;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("开通会员即可使用全部功能，或观看一段视频后免费使用")
                .addAction("开通会员", (dialog, index) -> {
                    dialog.dismiss();
                    // Buying needs an account, so a signed-in user goes to the VIP page and anyone
                    // else to registration; onClose is not run on this path.
                    if (UserManager.getInstance().isLogin()) {
                        activity.startActivity(new android.content.Intent(activity, VipActivity.class));
                    } else {
                        RegisterActivity.show(activity, true);
                    }
                })
                .addAction("观看视频", (dialog, index) -> {
                    dialog.dismiss();
                    playVideo(activity, AdConfig.getVideoCodeId(), onClose);
                })
                .show();
    }

    /** Plays the full-screen video; onClose runs once it closes. */
    public void showVideo(Activity activity, Runnable onClose) {
        if (!needsVideo()) {
            onClose.run();
            return;
        }
        // Uses the dialog code id, while a video started from the VIP dialog uses the video code
        // id.
        playVideo(activity, AdConfig.getDialogCodeId(), onClose);
    }

    private void playVideo(Activity activity, String codeId, Runnable onClose) {
        TTAdManagerHolder.get().createAdNative(activity).loadVideoAd(
                new AdSlot.Builder().setCodeId(codeId).build(), new TTAdNative.VideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A video that can't load blocks no feature.
                        onClose.run();
                    }

                    @Override
                    public void onVideoAdLoad(TTVideoAd ad) {
                        ad.show(activity, () -> {
                            // Records the end time before the callback runs, so a feature opened
                            // from onClose already falls inside the new window.
                            lastVideoEnd = SystemClock.elapsedRealtime();
                            onClose.run();
                        });
                    }
                });
    }

    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
