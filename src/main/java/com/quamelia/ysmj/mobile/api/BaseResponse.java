/*
 * Holds the status fields that every response type in this document extends, while subclasses add
 * their payload. fastjson fills the snake_case fields through the matching setters, as
 * App.getLoginResponse does. r_code arrives as a string, so codes such as "1" are matched as text.
 */
package com.quamelia.ysmj.mobile.api;

import java.io.Serializable;

/**
 * 服务器响应: r_code 为 "1" 成功, "5" 登录失效; r_msg 为错误信息; show_info 为成功时给用户的提示
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = -3403472212427311524L;

	private String r_code;
	private String r_msg;
	private String show_info;

	public String getR_code() {
		return r_code;
	}

	public void setR_code(String r_code) {
		this.r_code = r_code;
	}

	public String getR_msg() {
		return r_msg;
	}

	public void setR_msg(String r_msg) {
		this.r_msg = r_msg;
	}

	public String getShow_info() {
		return show_info;
	}

	public void setShow_info(String show_info) {
		this.show_info = show_info;
	}
}
