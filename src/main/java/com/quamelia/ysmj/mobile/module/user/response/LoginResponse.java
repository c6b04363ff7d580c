/*
 * The signed-in account. App saves it as JSON and reparses it for getToken, so any field added
 * here must survive a fastjson round trip through its getter and setter.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;

/**
 * 登录、注册、重设密码的响应, 存为 login_response
 */
public class LoginResponse extends BaseResponse {
	private static final long serialVersionUID = 4521598660742694689L;

	private long user_id;
	/**
	 * An int, so 0 appears when the key is missing.
	 */
	private int user_type;// 1 为普通用户
	/**
	 * App.getToken returns this; null when it is missing from the saved JSON.
	 */
	private String token;
	private String xg_id;// 推送账号
	private String nick_name;
	private String shop_name;
	private String user_head_pic_url;


	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getXg_id() {
		return xg_id;
	}

	public void setXg_id(String xg_id) {
		this.xg_id = xg_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getUser_head_pic_url() {
		return user_head_pic_url;
	}

	public void setUser_head_pic_url(String user_head_pic_url) {
		this.user_head_pic_url = user_head_pic_url;
	}
}
