/*
 * One points entry: a date, a points type string and a signed amount.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

/**
 * 积分明细
 */
public class PosintsDetail implements Serializable {
	private static final long serialVersionUID = 4545545051961931231L;

	private String date;
	private String points_type;
	/**
	 * Positive is earned. For example, 10 means gained and -10 means spent; 0 when the key is
	 * missing.
	 */
	private int points;// 正数为获得


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPoints_type() {
		return points_type;
	}

	public void setPoints_type(String points_type) {
		this.points_type = points_type;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
