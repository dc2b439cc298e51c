package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask, a billing service that is not rebuilt here: it answers unpaid
 * (6001, cancelled, or 4000 for an empty order); only a test's own call to answerPaid makes it
 * answer 9000.
 */
public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : paid ? "9000" : "6001";
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", status.equals("9000") ? "" : "用户取消");
        return result;
    }
}
