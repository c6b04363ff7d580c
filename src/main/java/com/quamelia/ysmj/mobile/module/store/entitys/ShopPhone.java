/*
 * One shop phone number as a string, so leading zeros and separators are kept.
 */
package com.quamelia.ysmj.mobile.module.store.entitys;

import java.io.Serializable;

/**
 * 店面电话
 */
public class ShopPhone implements Serializable {
	private static final long serialVersionUID = -3521289658049934810L;

	private String phone;


	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
