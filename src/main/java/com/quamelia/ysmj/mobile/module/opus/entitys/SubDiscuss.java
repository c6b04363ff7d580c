/*
 * A reply shown under a Discuss. It carries only a name, text and time, with no user or reply id,
 * so a reply cannot be linked back to its author's account from this object.
 */
package com.quamelia.ysmj.mobile.module.opus.entitys;

import java.io.Serializable;

/**
 * 评论的回复
 */
public class SubDiscuss implements Serializable {
	private static final long serialVersionUID = -651203574895259915L;

	private String nick_name;
	private String content;
	private String add_time;


	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
