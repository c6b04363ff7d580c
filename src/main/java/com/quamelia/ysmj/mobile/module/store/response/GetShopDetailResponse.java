/*
 * Full detail for one shop: name, address, text, map position, pictures, featured projects and
 * phone numbers. fastjson fills each field from the same-named JSON key. The coordinates can go to
 * DistanceUtils.getDistanceText, whose parameters run lat then lng, the reverse of the order
 * declared here. Each list stays null when its key is absent, so check it before showing.
 */
package com.quamelia.ysmj.mobile.module.store.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.store.entitys.Project;
import com.quamelia.ysmj.mobile.module.store.entitys.ShopPhone;
import com.quamelia.ysmj.mobile.module.store.entitys.ShopPic;
import java.util.List;

/**
 * 店面明细
 */
public class GetShopDetailResponse extends BaseResponse {
	private static final long serialVersionUID = -3696924657747961324L;

	private long shop_id;
	private String shop_name;
	private String shop_address;
	private String shop_desc;// 简介
	/**
	 * A primitive double, so a missing key reads as 0.0, a real point, not "unknown".
	 */
	private double lng;// 经度
	/**
	 * Passed first to getDistanceText; swapping it with lng gives a wrong distance without any
	 * error.
	 */
	private double lat;// 纬度
	private List<ShopPic> shop_pic_list;
	private List<Project> shop_feature_projects;// 特色项目
	/**
	 * Each entry wraps one number in ShopPhone, so callers unwrap getPhone per item.
	 */
	private List<ShopPhone> shop_phone_list;


	public long getShop_id() {
		return shop_id;
	}

	public void setShop_id(long shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public List<ShopPic> getShop_pic_list() {
		return shop_pic_list;
	}

	public void setShop_pic_list(List<ShopPic> shop_pic_list) {
		this.shop_pic_list = shop_pic_list;
	}

	public List<Project> getShop_feature_projects() {
		return shop_feature_projects;
	}

	public void setShop_feature_projects(List<Project> shop_feature_projects) {
		this.shop_feature_projects = shop_feature_projects;
	}

	public List<ShopPhone> getShop_phone_list() {
		return shop_phone_list;
	}

	public void setShop_phone_list(List<ShopPhone> shop_phone_list) {
		this.shop_phone_list = shop_phone_list;
	}
}
