/*
 * Stand-in for the XG push SDK's XGPushRegisterResult (com.tencent.android.tpush): the device
 * token and account of a registration.
 */
package com.tencent.android.tpush;

/**
 * No getters here; the SDK's class also has getToken and getAccount.
 */
public class XGPushRegisterResult {
    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
