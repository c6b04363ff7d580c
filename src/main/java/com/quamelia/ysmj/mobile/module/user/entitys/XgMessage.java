/*
 * A push or chat message stored locally through LitePal, which maps each field to a column, so
 * renaming a field renames its column. One class covers both system notices and chat lines; type
 * tells them apart, and chat rows use the sender, receiver and avatar fields.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import org.litepal.crud.DataSupport;

/**
 * 推送和聊天消息, 存于本地数据库 (表 xgmessage)
 */
public class XgMessage extends DataSupport {
	/**
	 * Has only a getter; nothing here sets it, so it is never assigned through this class.
	 */
	private long id;// 本地主键
	private int type;// 1 系统消息, 2 聊天消息
	private String title;
	private String content;
	private String action;
	private String forward;
	private String work_id;
	/**
	 * Stored as text in this pattern, so string order matches time order only while every row
	 * keeps the same format.
	 */
	private String time;// yyyy-MM-dd HH:mm:ss
	/**
	 * The logged-in account that owns the row, which keeps different accounts' messages apart on
	 * one device.
	 */
	private long user_id;// 消息所属用户
	/**
	 * from_user_id and to_user_id give the direction of a chat line; comparing from_user_id with
	 * user_id tells outgoing from incoming.
	 */
	private long from_user_id;
	private long to_user_id;
	private String from_user_head_pic_url;
	private String user_head_pic_url;
	private String nick_name;
	/**
	 * For chat lines sent from this device, whether the send finished. false is also the default
	 * for received rows.
	 */
	private boolean send_succes;
	/**
	 * An int, not a boolean, so an unread count can be taken as the number of rows with 0.
	 */
	private int read_flag;// 0 未读, 1 已读

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(long from_user_id) {
		this.from_user_id = from_user_id;
	}

	public long getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(long to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getFrom_user_head_pic_url() {
		return from_user_head_pic_url;
	}

	public void setFrom_user_head_pic_url(String from_user_head_pic_url) {
		this.from_user_head_pic_url = from_user_head_pic_url;
	}

	public String getUser_head_pic_url() {
		return user_head_pic_url;
	}

	public void setUser_head_pic_url(String user_head_pic_url) {
		this.user_head_pic_url = user_head_pic_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public boolean getSend_succes() {
		return send_succes;
	}

	public void setSend_succes(boolean send_succes) {
		this.send_succes = send_succes;
	}

	public int getRead_flag() {
		return read_flag;
	}

	public void setRead_flag(int read_flag) {
		this.read_flag = read_flag;
	}
}
