/*
 * Stand-in for the snowdream android-log library (com.github.snowdream.android.util.Log): the
 * project calls forms the served release lacks (any number of mixed arguments, e(Throwable)).
 * Hands each message on to android.util.Log; with policy 2 errors are also appended to the file
 * set by setPath.
 */
package com.github.snowdream.android.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    /** setPolicy value: errors are also written to the log file */
    public static final int LOG_ERROR_TO_FILE = 2;
    private static final String TAG = "ysmj";

    private static boolean enabled = true;
    private static int policy = 0;
    private static String path;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setPolicy(int logPolicy) {
        policy = logPolicy;
    }

    /** The log file is dir + base + "_" + the day + "." + suffix. */
    public static void setPath(String dir, String base, String suffix) {
        path = dir + base + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "." + suffix;
    }

    public static String getPath() {
        return path;
    }

    public static void d(Object... msg) {
        if (enabled) {
            android.util.Log.d(TAG, join(msg));
        }
    }

    public static void i(Object... msg) {
        if (enabled) {
            android.util.Log.i(TAG, join(msg));
        }
    }

    public static void w(Object... msg) {
        if (enabled) {
            android.util.Log.w(TAG, join(msg));
        }
    }

    /** A Throwable given last is logged with its stack trace. */
    public static void e(Object... msg) {
        if (!enabled) {
            return;
        }
        Throwable tr = msg.length > 0 && msg[msg.length - 1] instanceof Throwable ? (Throwable) msg[msg.length - 1] : null;
        String text = join(msg);
        android.util.Log.e(TAG, text, tr);
        if (policy == LOG_ERROR_TO_FILE && path != null) {
            try {
                new File(path).getParentFile().mkdirs();
                PrintWriter writer = new PrintWriter(new FileWriter(path, true));
                writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " E " + text);
                if (tr != null) {
                    tr.printStackTrace(writer);
                }
                writer.close();
            } catch (Exception ignored) {
                // the file is a copy of what logcat already has
            }
        }
    }

    private static String join(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (Object part : msg) {
            builder.append(part);
        }
        return builder.toString();
    }
}
