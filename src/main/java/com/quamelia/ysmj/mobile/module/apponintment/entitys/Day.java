/*
 * Turns a date and its offset from today into a label and a request value for the date picker. The
 * label prefers a relative name for the first three days and a weekday after that. Both strings
 * are computed once in the constructor.
 */
package com.quamelia.ysmj.mobile.module.apponintment.entitys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 可预约的一天: 显示为 "12月16日 今天", 值为 "yyyy-MM-dd"
 */
public class Day {
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] NEAR_DAYS = { "今天", "明天", "后天" };

	private String showText;
	private String value;

	/**
	 * @param index 1 为今天, 2 为明天, 依次类推
	 */
	public Day(Date date, int index) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// index must be at least 1; index 0 would read NEAR_DAYS[-1] and throw. For example, index
		// 4 on a Wednesday gives DAY_OF_WEEK 4, so WEEK_DAYS[3] is "周三".
		String name = index <= NEAR_DAYS.length ? NEAR_DAYS[index - 1] : WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		this.showText = new SimpleDateFormat("MM月dd日 ").format(date) + name;
		this.value = new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public String getShowText() {
		return showText;
	}

	public String getValue() {
		return value;
	}
}
