/*
 * Abstract Application base class that sets up the process when it starts. It reads the APK's
 * debuggable bit and applies it to both the logger and BaseConfigure, logs the memory class and
 * passes the connectivity service to NetUtils. It then registers two broadcast receivers, one for
 * connectivity changes and one for SD card mount, eject and removal. The receivers are kept in
 * fields so that onTerminate unregisters the same instances. getDeviceInfo builds a JSON identity
 * string for subclasses.
 */
package so.laji.android.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.github.snowdream.android.util.Log;

import org.json.JSONObject;
import org.litepal.LitePalApplication;

import so.laji.android.core.receiver.ConnectionChangeReceiver;
import so.laji.android.core.receiver.SDStateMonitorReceiver;
import so.laji.android.utils.NetUtils;

/**
 * 应用核心类配置
 *
 */
public abstract class CoreApp extends LitePalApplication {
    /**
     * Looked up lazily in onCreate; it is protected so that subclasses can reuse it.
     */
    protected ActivityManager activityManager;
    private ConnectionChangeReceiver receiver;
    private SDStateMonitorReceiver sDStateMonitorReceiver;


    @Override
    public void onCreate() {
        super.onCreate();

        // 首先执行日志设置
        boolean debug = isApkDebugable(getApplicationContext());
        // The log switch is set before anything else logs, so a build that is not debuggable
        // prints nothing from here on.
        Log.setEnabled(debug);

        BaseConfigure.setDebug(debug);
        Log.d("内核启动...." + "PID:" + android.os.Process.myPid());

        // 判断内存大小
        if (activityManager == null) {
            activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        // getMemoryClass gives the per-app heap limit in megabytes.
        Log.d("MemoryClass ： ", activityManager.getMemoryClass(), "Mib");

        // 网络状态处理
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetUtils.setNetState(cm, getApplicationContext());
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null checks keep a single instance of each receiver, and that instance is the one
        // onTerminate later unregisters.
        if (receiver == null) {
            receiver = new ConnectionChangeReceiver();
        }
        registerReceiver(receiver, intentfilter);

        // SD卡状态监听
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.MEDIA_EJECT");
        iFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        iFilter.addAction("android.intent.action.MEDIA_REMOVED");
        // The media broadcasts carry the card's file: URI, so the filter must name that scheme.
        iFilter.addDataScheme("file");
        if (sDStateMonitorReceiver == null) {
            sDStateMonitorReceiver = new SDStateMonitorReceiver();
        }
        registerReceiver(sDStateMonitorReceiver, iFilter);


    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("应用结束....");
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (sDStateMonitorReceiver != null) {
            unregisterReceiver(sDStateMonitorReceiver);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("内存低....");
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // onTrimMemory was added in API 14, so the super call is made only from that version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onTrimMemory(level);
        }
        Log.d("内存清除...");
    }


    /**
     * 判断是否是debug mode ，如果是debug mode则打印日志；
     *
     * @param context
     * @return
     */
    protected boolean isApkDebugable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Masks the debuggable bit: flags with FLAG_DEBUGGABLE set give a non-zero result and
            // true. Any exception leaves the result false.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            Log.e(e);
        }
        return debuggable;
    }


    /**
     * 获取设备信息
     */
    protected String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The id falls back in order: the telephony device id, then the Wi-Fi MAC, then
            // Settings.Secure ANDROID_ID. Each fallback is used only when the previous value is
            // null or empty.
            String device_id = tm.getDeviceId();

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            // Returns a JSON object with the keys mac and device_id; any exception is logged and
            // null is returned.
            return json.toString();
        } catch (Exception e) {
            Log.e(e);
        }
        return null;
    }
}
