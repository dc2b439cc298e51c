/*
 * Immutable order fields for WechatPayTools. Each one becomes a single unified-order key, and a
 * null packageName leaves out the attach field.
 */
package com.cyvevel.three.mirror.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: total fee in fen.
 */
public class WechatModel {
    public final String outTradeNo;
    public final String totalFee;
    public final String body;
    public final String packageName;
    public final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
