/*
 * Response wrapper with code, msg and an obj whose only field is privContent, a text value; the
 * nested Policy class has no setters.
 */
package com.cyvevel.three.mirror.loginAndVip.model;

public class PolicyModel {
    private int code;
    private String msg;
    private Policy obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Policy getObj() {
        return obj;
    }

    public static class Policy {
        private String privContent;

        public String getPrivContent() {
            return privContent;
        }
    }
}
