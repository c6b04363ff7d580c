/*
 * One bookable time slot, holding a label for display and a value to send; both are fixed at
 * construction.
 */
package com.quamelia.ysmj.mobile.module.apponintment.entitys;

/**
 * 可预约的时间段, 值为 "HH:mm"
 */
public class Time {
	private String showText;
	private String value;

	public Time(String showText, String value) {
		this.showText = showText;
		this.value = value;
	}

	public String getShowText() {
		return showText;
	}

	public String getValue() {
		return value;
	}
}
