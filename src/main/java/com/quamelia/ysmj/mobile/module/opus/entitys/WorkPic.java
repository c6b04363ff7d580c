/*
 * A work image with its pixel size.
 */
package com.quamelia.ysmj.mobile.module.opus.entitys;

import java.io.Serializable;

/**
 * 作品图片
 */
public class WorkPic implements Serializable {
	private static final long serialVersionUID = -2875293200062377941L;

	private String pic_url;
	private int pic_width;// 像素
	/**
	 * With pic_width this gives the display height for a chosen width. For example, 600 by 900
	 * shown 300 wide is 450 tall. Both are 0 when missing.
	 */
	private int pic_height;// 像素


	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public int getPic_width() {
		return pic_width;
	}

	public void setPic_width(int pic_width) {
		this.pic_width = pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public void setPic_height(int pic_height) {
		this.pic_height = pic_height;
	}
}
