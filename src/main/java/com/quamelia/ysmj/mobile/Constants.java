package com.quamelia.ysmj.mobile;

/**
 * 常量
 */
public class Constants {

    /**
     * 每天可预约的时间段 (H:mm)
     */
    public static final String[] ONE_DAY_TIMES = { "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
            "17:00", "18:00", "19:00", "20:00", "21:00" };
}
