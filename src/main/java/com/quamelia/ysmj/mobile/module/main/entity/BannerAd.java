/*
 * Ad slide data: an image address and the link to open when tapped. Both stay null when the server
 * omits them.
 */
package com.quamelia.ysmj.mobile.module.main.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class BannerAd implements Serializable {
	private static final long serialVersionUID = 2671521945691753783L;

	private String pic_url;// 图片地址
	private String url;// 点击打开的链接


	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
