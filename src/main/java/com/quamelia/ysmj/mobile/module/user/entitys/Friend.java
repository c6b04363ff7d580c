/*
 * A friend entry, with the id as a long and a display name and avatar address that stay null when
 * missing.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

/**
 * 好友
 */
public class Friend implements Serializable {
	private static final long serialVersionUID = -1146077295382899385L;

	private long user_id;
	private String nick_name;
	private String user_head_pic_url;


	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_head_pic_url() {
		return user_head_pic_url;
	}

	public void setUser_head_pic_url(String user_head_pic_url) {
		this.user_head_pic_url = user_head_pic_url;
	}
}
