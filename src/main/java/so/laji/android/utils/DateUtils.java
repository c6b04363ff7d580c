package so.laji.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DATE_TIME_PATTERN);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为日期, 格式不对或为 null 时返回 null
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 时分转为整数, 如 14:45 为 1445
     */
    public static int getIntTime(Date date) {
        return Integer.parseInt(formatDate(date, "HHmm"));
    }
}
