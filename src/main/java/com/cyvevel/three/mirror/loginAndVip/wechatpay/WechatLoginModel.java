package com.cyvevel.three.mirror.loginAndVip.wechatpay;

/**
 * WeChat's answer to the sign-in code: the user's openid and access token.
 */
public class WechatLoginModel {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
