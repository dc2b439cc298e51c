/*
 * One VIP plan as the server sends it; both prices stay as the strings received, with no parsing
 * here.
 */
package com.cyvevel.three.mirror.loginAndVip.model;

public class VipGoodsModel {
    private String productName;
    private String productPrice;
    private String productOriginalPrice;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
}
