/*
 * Response body of the config query; LoginConfig reads it as successful on code 200 with a
 * non-null obj, and then takes its "qq" key.
 */
package com.cyvevel.three.mirror.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    private int code;
    private String msg;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
