package so.laji.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import so.laji.android.core.BaseConfigure;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * 把当前网络是否可用、是否为 WIFI 记入 BaseConfigure
     */
    public static void setNetState(ConnectivityManager cm, Context context) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        BaseConfigure.isConnected = info != null && info.isConnected();
        BaseConfigure.isWiFi = BaseConfigure.isConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
