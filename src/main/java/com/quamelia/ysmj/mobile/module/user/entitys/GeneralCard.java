/*
 * Serializable record of a card's numeric type, its category id and its name.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

public class GeneralCard implements Serializable {
	private static final long serialVersionUID = -8077898766695720848L;

	/**
	 * An int, while cate_id is a String compared by text.
	 */
	private int card_type;

	private String cate_id;

	private String card_name;// ":"卡名称",

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

}
