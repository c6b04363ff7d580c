/*
 * One saved visit address as a single string; GetOrderAddressResponse carries a list of these.
 */
package com.quamelia.ysmj.mobile.module.apponintment.entitys;

import java.io.Serializable;

/**
 * 上门地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = -533446135244924212L;

	private String address;


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
