package so.laji.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Tips {

    public static void tipLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void tipShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
