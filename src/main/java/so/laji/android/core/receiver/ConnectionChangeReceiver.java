/*
 * Passes the connectivity service to NetUtils.setNetState on each broadcast, but only inside the
 * app whose package name matches the hardcoded one.
 */
package so.laji.android.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import so.laji.android.utils.NetUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private ConnectivityManager cm;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The service is looked up once and kept for later broadcasts.
		if (cm == null)
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ("com.quamelia.ysmj".equals(context.getPackageName())) {
			NetUtils.setNetState(cm, context);
		}
	}
}
