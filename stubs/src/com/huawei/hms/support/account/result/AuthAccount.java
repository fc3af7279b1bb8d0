/*
 * Stand-in for the Huawei HMS account kit (not served): a signed-in Huawei account (the stand-in
 * never signs one in).
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private String displayName;
    private String openId;

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }
}
