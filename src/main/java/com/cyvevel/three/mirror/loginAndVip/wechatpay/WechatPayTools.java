/*
 * Fills a key-sorted map with the order fields, a random nonce and trade type APP. It then adds an
 * MD5 signature over those entries and hands the map to WechatPayService, which reports its result
 * straight to the listener.
 */
package com.cyvevel.three.mirror.loginAndVip.wechatpay;

import android.app.Activity;

import com.cyvevel.three.mirror.loginAndVip.MD5Util;
import com.tencent.wxpay.WechatPayService;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds a signed WeChat Pay unified order from the model and hands it to the payment service.
 */
public class WechatPayTools {
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        // A TreeMap keeps the keys sorted, and sign relies on that order.
        Map<String, String> order = new TreeMap<>();
        order.put("appid", appId);
        order.put("mch_id", mchId);
        // A UUID without its dashes gives a 32-character hex nonce that changes on each call.
        order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        order.put("body", model.body);
        order.put("out_trade_no", model.outTradeNo);
        order.put("total_fee", model.totalFee);
        order.put("notify_url", model.notifyUrl);
        order.put("trade_type", "APP");
        if (model.packageName != null) order.put("attach", model.packageName);
        // Added last, so the signature is not part of its own input.
        order.put("sign", sign(order, apiKey));
        WechatPayService.pay(activity, order, listener::onCallback);
    }

    /** WeChat Pay's MD5 signature: the sorted "k=v" pairs, then the API key. */
    static String sign(Map<String, String> sorted, String apiKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // Example: entries a=1 and b=2 with key K hash "a=1&b=2&key=K", and the hex digest is
        // upper-cased.
        return MD5Util.md5(text.append("key=").append(apiKey).toString()).toUpperCase();
    }
}
