/*
 * Holds process-wide settings in public static fields that initClient fills from the running
 * Activity: whether external storage is usable, the download, cache and log directories, and the
 * screen size and density. Other code reads these fields directly, so until initClient has run
 * once they keep their defaults: empty paths, 0 for the sizes and -1 for the density. setDebug is
 * the only writer of the log flag, and setProxy and removeProxy edit the JVM http proxy
 * properties.
 */
package so.laji.android.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;

import com.github.snowdream.android.util.Log;

import java.io.File;

import so.laji.android.utils.StringUtils;

public class BaseConfigure {

    // 内存卡是否可用
    public static boolean isSdCard = false;
    // 网络是否可用
    public static boolean isConnected = false;
    // 连接是否为WIFI
    public static boolean isWiFi = false;
    // 是否打印日志
    protected static boolean DEBUG = true;
    // 下载路径
    public static String DOWNLOAD_PATH = "";
    // 缓存路径
    public static String CACHE_PATH = "";
    // log输出路径
    public static String LOG_FILES_PATH = "";

    // 显示屏宽度
    public static int WIDTH = 0;
    // 显示屏高度
    public static int HEIGHT = 0;
    /**
     * Starts at -1 so that a read made before initClient can be told apart from a real density.
     */
    public static float DENSITY = -1;

    // 崩溃提交ping目标
    public static String COMMANDS = null;

    // 获取本地IP地址服务地址
    public static final String IP138_ADDRESS = null;


    public static boolean isDebug() {
        return DEBUG;
    }


    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }


    public static void removeProxy() {
        // Sets the properties to empty strings instead of clearing them.
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
    }


    public static void setProxy() {
        // Copies the system default proxy into the JVM properties one at a time, and only when the
        // platform reports it; an empty host or a port of -1 leaves that property unchanged.
        if (!TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
            System.setProperty("http.proxyHost", android.net.Proxy.getDefaultHost());
        }

        if (android.net.Proxy.getDefaultPort() != -1) {
            System.setProperty("http.proxyPort", String.valueOf(android.net.Proxy.getDefaultPort()));
        }
    }


    /**
     * 初始化本地变量
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void initClient(Activity context) {

        Log.d("初始化变量");
        // 内存判断和目录获取
        String state = Environment.getExternalStorageState();
        // Only a writable mount counts. MEDIA_MOUNTED_READ_ONLY and every other state leave
        // isSdCard false, so downloads and cache fall back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isSdCard = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            isSdCard = false;
        } else {
            isSdCard = false;
        }

        // 下载文件目录选择
        if (isSdCard) {
            DOWNLOAD_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            CACHE_PATH = context.getExternalCacheDir().getAbsolutePath();
        } else {
            DOWNLOAD_PATH = context.getFilesDir().getAbsolutePath();
            CACHE_PATH = context.getCacheDir().getAbsolutePath();
        }


        // 日志输出配置；错误日志写入文件
        Log.setPolicy(Log.LOG_ERROR_TO_FILE);
        Log.d("日志 policy = LOG_ERROR_TO_FILE");
        // The log directory is a logs folder under the chosen cache path, ending with a separator,
        // so this line must come after CACHE_PATH is set above.
        LOG_FILES_PATH = StringUtils.join(new String[]{CACHE_PATH, File.separator, "logs", File.separator});
        Log.setPath(LOG_FILES_PATH, "ysmj_app", "log");
        Log.d("日志 path = ", Log.getPath());
        Display mDisplay = context.getWindowManager().getDefaultDisplay();

        // getSize exists from API 13; older versions use the deprecated width and height getters
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            mDisplay.getSize(point);
            WIDTH = point.x;
            HEIGHT = point.y;
        } else {
            WIDTH = mDisplay.getWidth();
            HEIGHT = mDisplay.getHeight();
        }

        DENSITY = context.getResources().getDisplayMetrics().density;


        Log.i("Width = " + WIDTH);
        Log.i("Height = " + HEIGHT);
        Log.i("DENSITY = " + DENSITY);
    }



}
