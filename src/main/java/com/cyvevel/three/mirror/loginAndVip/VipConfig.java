package com.cyvevel.three.mirror.loginAndVip;

/**
 * The vipType value the server records for each plan.
 */
public class VipConfig {
    public static String getVipValueByText(String text) {
        switch (text) {
            case "永久会员":
                return "3";
            case "年度会员":
                return "2";
            case "月度会员":
                return "1";
            default:
                return "0";
        }
    }
}
