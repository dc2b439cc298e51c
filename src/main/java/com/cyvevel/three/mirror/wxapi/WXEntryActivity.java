/*
 * Receives the intent WeChat sends back and hands it to the API held by WechatLogin, which
 * dispatches the result to onResp. The activity then finishes at once, so nothing is shown.
 */
package com.cyvevel.three.mirror.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cyvevel.three.mirror.loginAndVip.WechatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat returns after sign-in; the answer goes to WechatLogin.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no WechatLogin instance the intent is dropped and the activity just closes.
        if (WechatLogin.getInstance() != null) {
            WechatLogin.getInstance().getApi().handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLogin.getInstance().onResp(resp);
    }
}
