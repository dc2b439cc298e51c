package com.cyvevel.three.mirror.loginAndVip;

import android.annotation.SuppressLint;

import com.cyvevel.three.mirror.BuildConfig;
import com.cyvevel.three.mirror.loginAndVip.model.AdConfigModel;

import rxhttp.wrapper.param.RxHttp;

/**
 * The customer-service QQ shown on About and the VIP rules page.
 */
public class LoginConfig {
    public static String ServiceQQ = "3177516832";

    /** Refreshes ServiceQQ from the app config ("qq"); the current value stays when that fails. */
    @SuppressLint("CheckResult")
    public static void getQQ() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", BuildConfig.APPLICATION_ID + ".service")
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    if (model.getCode() == 200 && model.getObj() != null && model.getObj().get("qq") != null) {
                        ServiceQQ = model.getObj().get("qq");
                    }
                }, e -> {
                });
    }
}
