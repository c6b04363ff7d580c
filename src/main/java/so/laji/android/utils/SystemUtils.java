package so.laji.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class SystemUtils {

    /**
     * 应用的 versionCode, 读不到时为 "0"
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * 退出应用进程
     */
    public static void shutdown() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
