package com.quamelia.ysmj.mobile.module.store.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 
  * 店铺
 */
public class Store implements Serializable {

	/**
	 * serialVersionUID 
	 */
	private static final long serialVersionUID = -3277789351740471136L;
	
	/**
	 * 编号
	 */
	private long shop_id;
	
	/**
	 * 图片路径
	 */
	private String shop_icon_url;
	
	/**
	 * 距离中心点距离，-1 表示未知
	 */
	private int shop_distance;
	
	/**
	 * 店铺图片列表
	 */
	private List<String> shop_pic_list;
	
	/**
	 * 店铺地址
	 */
	private String shop_address;
	
	/**
	 * 店铺名
	 */
	private String shop_name;

	/**
	 * @return shop_id
	 */
	public long getShop_id() {
		return shop_id;
	}

	/**
	 * @param shop_id
	 *            要设置的 shop_id
	 */
	public void setShop_id(long shop_id) {
		// The store list passes this id to GetShopDetailTask when a row is tapped.
		this.shop_id = shop_id;
	}

	/**
	 * @return shop_icon_url
	 */
	public String getShop_icon_url() {
		return shop_icon_url;
	}

	/**
	 * @param shop_icon_url
	 *            要设置的 shop_icon_url
	 */
	public void setShop_icon_url(String shop_icon_url) {
		this.shop_icon_url = shop_icon_url;
	}

	/**
	 * @return shop_distance
	 */
	public int getShop_distance() {
		// -1 marks an unknown distance, and the list adapter hides the distance text for it. An
		// unset field is 0, not -1, so that value is shown through DistanceUtils.
		return shop_distance;
	}

	/**
	 * @param shop_distance
	 *            要设置的 shop_distance
	 */
	public void setShop_distance(int shop_distance) {
		this.shop_distance = shop_distance;
	}

	/**
	 * @return shop_pic_list
	 */
	public List<String> getShop_pic_list() {
		return shop_pic_list;
	}

	/**
	 * @param shop_pic_list
	 *            要设置的 shop_pic_list
	 */
	public void setShop_pic_list(List<String> shop_pic_list) {
		// This holds plain URL strings, not ShopPic objects. It stays null until set.
		this.shop_pic_list = shop_pic_list;
	}

	/**
	 * @return shop_address
	 */
	public String getShop_address() {
		return shop_address;
	}

	/**
	 * @param shop_address
	 *            要设置的 shop_address
	 */
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	/**
	 * @return shop_name
	 */
	public String getShop_name() {
		return shop_name;
	}

	/**
	 * @param shop_name
	 *            要设置的 shop_name
	 */
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
