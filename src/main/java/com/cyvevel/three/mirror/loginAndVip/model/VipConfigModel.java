/*
 * Response carrying the list of VIP plans in obj, each with a name, a price and an original price.
 */
package com.cyvevel.three.mirror.loginAndVip.model;

import java.util.List;

public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
