package com.tencent.wxpay;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the WeChat Pay service (unified order and the payment in the WeChat app), a
 * billing service that is not rebuilt here. It answers unpaid; only a test's own call to
 * answerPaid makes it answer paid.
 */
public final class WechatPayService {
    public interface Callback {
        void onResult(int code, String msg);
    }

    private static boolean paid = false;

    private WechatPayService() {
    }

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Answers on a worker thread, as the real service does: 0 when paid, -2 when not. */
    public static void pay(Activity activity, Map<String, String> order, Callback callback) {
        new Thread(() -> {
            if (paid) callback.onResult(0, "支付成功");
            else callback.onResult(-2, "支付未完成");
        }).start();
    }
}
