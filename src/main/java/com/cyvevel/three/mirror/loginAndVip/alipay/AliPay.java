/*
 * Builder that collects an activity, a signed order string, a listener and a loading flag. Each
 * build call starts a new thread that runs the pay task with the order and flag. It then posts
 * resultStatus, result and memo from the returned map to the listener on the UI thread.
 */
package com.cyvevel.three.mirror.loginAndVip.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands a signed order to Alipay off the main thread; the answer comes back on the main thread.
 */
public class AliPay {
    public static class Builder {
        private final Activity activity;
        private String orderInfo;
        private OnAliPayListener listener;
        private boolean loading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder orderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder listener(OnAliPayListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public void build() {
            new Thread(() -> {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, loading);
                // Map.get gives null for any key the result lacks, and that null is passed to the
                // listener as it is.
                activity.runOnUiThread(() -> listener.onAliPay(result.get("resultStatus"), result.get("result"), result.get("memo")));
            }).start();
        }
    }
}
