package so.laji.android.utils;

import java.math.BigDecimal;

/**
 * 数值计算
 */
public class ArithUtils {

    /**
     * 四舍五入保留 scale 位小数, 如 round(1.25, 1) 为 "1.3"
     */
    public static String round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
