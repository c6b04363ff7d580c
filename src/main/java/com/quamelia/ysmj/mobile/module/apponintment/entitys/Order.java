/*
 * Mirrors one appointment order, the element type of GetOrderListResponse.list. fastjson fills it
 * by matching snake_case JSON keys to the setters, so renaming a field or setter breaks the
 * mapping for that key. A missing numeric key leaves 0, which matches none of the type or status
 * codes noted on the fields. Missing strings and lists stay null.
 */
package com.quamelia.ysmj.mobile.module.apponintment.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 预约订单
 */
public class Order implements Serializable {
	private static final long serialVersionUID = -2155044242747779381L;

	/**
	 * A long, matching the id type used for users and shops elsewhere in these entities.
	 */
	private long order_id;
	private int order_type;// 1 到店, 2 上门
	private int order_status;// 1-3 进行中, 4、5 已完成
	/**
	 * Kept as the raw text sent by the server and never parsed here.
	 */
	private String order_time;
	private String shop_name;
	private String work_name;
	private int user_count;
	private String address;
	private String comment;
	/**
	 * Null when the key is absent, so check it before iterating.
	 */
	private List<ItemObject> objects;// 预约项目


	public long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ItemObject> getObjects() {
		return objects;
	}

	public void setObjects(List<ItemObject> objects) {
		this.objects = objects;
	}
}
