package so.laji.android.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 拼接字符串, null 按 "null" 拼接
     */
    public static String join(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        return builder.toString();
    }

    /**
     * 非 null、非空且不只是空白时为 true
     */
    public static boolean isNoneBlank(String string) {
        return string != null && string.trim().length() > 0;
    }
}
