/*
 * One balance change in the spending history.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

/**
 * 消费明细
 */
public class ConsumeDetail implements Serializable {
	private static final long serialVersionUID = -2814409114471009789L;

	private String title;
	private String date;
	private String content;
	/**
	 * The sign gives the direction: 50.0 is credited and -50.0 is spent. As a double it is binary
	 * floating point, so sums can show small rounding errors.
	 */
	private double money;// 正数为入账


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
