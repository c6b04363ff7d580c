/*
 * Serializable holder for a single shop picture path, read and written through one getter and
 * setter.
 */
package com.quamelia.ysmj.mobile.module.store.entitys;

import java.io.Serializable;

/**
 * 
 * 店铺子对象，图片
 */
public class ShopPic implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5324724285975784475L;

	/**
	 * 图片路径
	 */
	private String shop_pic_url;

	/**
	 * @return shop_pic_url
	 */
	public String getShop_pic_url() {
		return shop_pic_url;
	}

	/**
	 * @param shop_pic_url
	 *            要设置的 shop_pic_url
	 */
	public void setShop_pic_url(String shop_pic_url) {
		this.shop_pic_url = shop_pic_url;
	}
}
