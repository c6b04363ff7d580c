package so.laji.android.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class MobileCheck {

    /** 中国大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
