package so.laji.android.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import so.laji.android.core.BaseConfigure;

/**
 * SD卡状态监听: 挂载后可用, 弹出或移除后不可用
 */
public class SDStateMonitorReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BaseConfigure.isSdCard = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
