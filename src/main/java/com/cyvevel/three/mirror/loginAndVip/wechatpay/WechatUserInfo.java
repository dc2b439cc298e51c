package com.cyvevel.three.mirror.loginAndVip.wechatpay;

/**
 * WeChat's user info; errcode is set when WeChat refused.
 */
public class WechatUserInfo {
    private String errcode;
    private String openid;
    private String nickname;

    public String getErrcode() {
        return errcode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
