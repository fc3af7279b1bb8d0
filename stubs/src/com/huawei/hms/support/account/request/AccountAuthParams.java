/*
 * Stand-in for the Huawei HMS account kit (not served): sign-in parameters (the stand-in keeps
 * none).
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    AccountAuthParams() {
    }
}
