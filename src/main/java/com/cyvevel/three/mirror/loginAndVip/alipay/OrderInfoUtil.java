/*
 * Prepares an Alipay app-pay order in three steps. buildOrderParamMap fills the fixed fields and a
 * JSON biz_content. buildOrderParam turns the fields into a sorted, URL-encoded query string.
 * getSign signs the same sorted pairs unencoded and returns them as a sign parameter.
 */
package com.cyvevel.three.mirror.loginAndVip.alipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds an Alipay app-pay order: its parameters, their query string and the RSA signature.
 */
public class OrderInfoUtil {
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String body,
                                                         String totalAmount, String subject, String outTradeNo) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // The JSON is built by concatenation with a 30-minute timeout; e.g. amount 0.01 and trade
        // number A1 give "total_amount":"0.01" and "out_trade_no":"A1".
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // rsa2 chooses both this label and the SHA256 algorithm in getSign, so both calls must get
        // the same value.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** The parameters as "key=url-encoded value" pairs, sorted by key. */
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /** "sign=" and the url-encoded signature of the sorted, unencoded pairs; empty without a key. */
    public static String getSign(Map<String, String> params, String rsaKey, boolean rsa2) {
        if (rsaKey == null || rsaKey.isEmpty()) return "sign=";
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            // The key is Base64 text of a PKCS#8 private key; a key that fails to decode or parse
            // ends in the catch below as an IllegalArgumentException.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT))));
            // The signature covers the raw values, while buildOrderParam sends them URL-encoded.
            signature.update(join(params, false).getBytes("UTF-8"));
            // Base64 with no line breaks, then URL-encoded, because Base64 output can contain +, /
            // and =.
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't sign the order with this key", e);
        }
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the query string and the signed text use the same order, e.g. app_id, then
        // biz_content, then charset.
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        try {
            for (String key : keys) {
                // An ampersand goes between pairs and never before the first one.
                if (text.length() > 0) text.append('&');
                text.append(key).append('=').append(encode ? URLEncoder.encode(params.get(key), "UTF-8") : params.get(key));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
