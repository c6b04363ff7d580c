/*
 * Stand-in for the XG push SDK's XGIOperateCallback (com.tencent.android.tpush): how
 * XGPushManager answers a registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
