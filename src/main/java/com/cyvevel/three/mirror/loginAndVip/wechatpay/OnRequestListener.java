package com.cyvevel.three.mirror.loginAndVip.wechatpay;

/**
 * The payment's outcome: code 0 is paid, anything else comes with a message.
 */
public interface OnRequestListener {
    void onCallback(int code, String msg);
}
