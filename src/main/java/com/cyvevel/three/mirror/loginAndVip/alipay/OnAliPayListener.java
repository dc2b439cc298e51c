package com.cyvevel.three.mirror.loginAndVip.alipay;

/**
 * Alipay's answer: resultStatus 9000 is paid, 6001 cancelled.
 */
public interface OnAliPayListener {
    void onAliPay(String resultStatus, String result, String memo);
}
