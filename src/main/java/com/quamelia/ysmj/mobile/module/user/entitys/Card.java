/*
 * Holds one member card as a Serializable, which lets VipCardsAdapter pass it whole to
 * OrderConfirmActivity_ as the "card" extra. cate_id decides whether the adapter shows
 * remain_money with 元 or remain_count with 次, and whether give_money can appear.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

public class Card implements Serializable{
	/**
	 * Fixed so serialized cards keep deserializing after fields change; a new value makes older
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 4340078210936821724L;
	private String card_id;
	private String card_name;//":"卡名称",
	private String shop_name;// ":"所属品牌",
	private String card_no;// ":"卡号",
	private double remain_money;// ":"余额" 
	/**
	 * Displayed only for cate_id "1" and only when above zero.
	 */
	private double give_money;//赠送金额
	/**
	 * Unlike remain_money this is text, so the adapter shows it as given with no number
	 * formatting.
	 */
	private String remain_count;// ":"余次",
	private String begin_date;// ":"发行日期",
	private String card_state;// ":"状态"
	/**
	 * "1" marks a money card and "2" a count card; the adapter styles and validates only these two
	 * values.
	 */
	private String cate_id;// ":"类别"
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public double getRemain_money() {
		return remain_money;
	}
	public void setRemain_money(double remain_money) {
		this.remain_money = remain_money;
	}
	public double getGive_money() {
		return give_money;
	}
	public void setGive_money(double give_money) {
		this.give_money = give_money;
	}
	public String getRemain_count() {
		return remain_count;
	}
	public void setRemain_count(String remain_count) {
		this.remain_count = remain_count;
	}
	public String getBegin_date() {
		return begin_date;
	}
	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}
	public String getCard_state() {
		return card_state;
	}
	public void setCard_state(String card_state) {
		this.card_state = card_state;
	}
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

}
