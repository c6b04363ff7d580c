/*
 * Stand-in for the XG push SDK's XGPushService (com.tencent.android.tpush.service): the push
 * connection service the app starts. No push server is reached here; messages arrive as the
 * broadcasts XGPushBaseReceiver reads.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
