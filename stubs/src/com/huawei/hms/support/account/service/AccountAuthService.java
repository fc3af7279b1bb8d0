/*
 * Stand-in for the Huawei HMS account kit (not served): with no HMS Core and no account on the
 * device, silent sign-in fails with ApiException 2002 (not authorised: sign in with the sign-in
 * intent), and the sign-in intent resolves to no activity.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {

    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(2002, "sign-in required"));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
