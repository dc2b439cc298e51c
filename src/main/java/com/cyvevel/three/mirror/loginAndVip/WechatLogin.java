/*
 * Wraps the WeChat SDK for sign-in. init builds the single instance and registers the app id, so
 * getInstance is null until init runs. wechatLogin keeps the callback and sends an authorisation
 * request. When the answer arrives, onResp turns it into exactly one of onSuccess, onCancel or
 * onError.
 */
package com.cyvevel.three.mirror.loginAndVip;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat SDK. WeChat answers through wxapi.WXEntryActivity, which hands
 * the answer to onResp; without the WeChat app it reports onError at once.
 */
public class WechatLogin {
    private static WechatLogin instance;
    private final IWXAPI api;
    private WechatLoginResultCallBack callBack;

    public interface WechatLoginResultCallBack {
        void onSuccess(String code);

        void onError();

        void onCancel();
    }

    private WechatLogin(Context context, String appId) {
        // The application context is used, so the API object holds no activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        instance = new WechatLogin(context, appId);
    }

    public static WechatLogin getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void wechatLogin(WechatLoginResultCallBack callBack) {
        // Stored before the request is sent, because the answer only arrives later through onResp;
        // a new request replaces the previous callback.
        this.callBack = callBack;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            callBack.onError();
        }
    }

    public void onResp(BaseResp resp) {
        if (callBack == null) return;
        // Success needs both ERR_OK and an auth response, whose code is passed to onSuccess. A
        // user cancel maps to onCancel, and every other code maps to onError.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            callBack.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callBack.onCancel();
        } else {
            callBack.onError();
        }
    }
}
