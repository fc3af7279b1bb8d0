/*
 * Stand-in for the Huawei HMS account kit (not served): builds sign-in parameters.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
