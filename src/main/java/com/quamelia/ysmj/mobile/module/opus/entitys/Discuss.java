/*
 * One comment on a work, with its author and replies. Each reply is a SubDiscuss, and SubDiscuss
 * has no reply list of its own, so nesting is only one level deep. fastjson fills the fields by
 * key name. Numeric ids default to 0 and strings to null when keys are missing.
 */
package com.quamelia.ysmj.mobile.module.opus.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 作品评论
 */
public class Discuss implements Serializable {
	private static final long serialVersionUID = -3026239342489546536L;

	private long discuss_id;
	/**
	 * Compared against ids such as LoginResponse.user_id, which is also a long.
	 */
	private long user_id;// 评论人
	private int user_type;// 1 为可公开访问的用户
	private String nick_name;
	private String user_head_pic_url;
	/**
	 * Raw server text and never parsed here.
	 */
	private String add_time;
	private String content;
	/**
	 * The JSON key is "discuss", the same word as the class name; the setter name decides the
	 * mapping.
	 */
	private List<SubDiscuss> discuss;// 回复


	public long getDiscuss_id() {
		return discuss_id;
	}

	public void setDiscuss_id(long discuss_id) {
		this.discuss_id = discuss_id;
	}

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<SubDiscuss> getDiscuss() {
		return discuss;
	}

	public void setDiscuss(List<SubDiscuss> discuss) {
		this.discuss = discuss;
	}
}
