package com.cyvevel.three.mirror.loginAndVip.wechatpay;

/**
 * WeChat's user info; errcode is set when WeChat refused.
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;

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
