/*
 * Holds a user's profile summary as the server returns it, on top of the BaseResponse status
 * fields. It carries a nickname, counts of friends, followed shops, new messages and works, a head
 * picture URL and two relation flags. The field names follow the snake_case keys, and each has a
 * plain getter and setter pair that JSON binding and screens use. One extra field keeps an Android
 * Drawable for the head image next to the parsed data.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import android.graphics.drawable.Drawable;

import com.quamelia.ysmj.mobile.api.BaseResponse;

import java.io.Serializable;

public class GetMyInfoResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -5446008047504390012L;

	private String nick_name;// 昵称

	private int friend_count;// 好友数量

	private int f_shop_count;// 店铺关注数量

	private int new_msg_count;

	private int f_work_count;

	/**
	 * Address of the head picture as text; no code here loads it into headBitmap.
	 */
	private String user_head_pic_url;

	/**
	 * Filled only through setHeadBitmap by whoever loads the image; it is not derived from
	 * user_head_pic_url here.
	 */
	private Drawable headBitmap;

	/**
	 * Relation flags with accessors named isIs_myself and isIs_friend; both default to false when
	 * absent.
	 */
	private boolean is_myself;
	private boolean is_friend;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getFriend_count() {
		return friend_count;
	}

	public void setFriend_count(int friend_count) {
		this.friend_count = friend_count;
	}

	public int getF_shop_count() {
		return f_shop_count;
	}

	public void setF_shop_count(int f_shop_count) {
		this.f_shop_count = f_shop_count;
	}

	public int getNew_msg_count() {
		return new_msg_count;
	}

	public void setNew_msg_count(int new_msg_count) {
		this.new_msg_count = new_msg_count;
	}

	public int getF_work_count() {
		return f_work_count;
	}

	public void setF_work_count(int f_work_count) {
		this.f_work_count = f_work_count;
	}

	public String getUser_head_pic_url() {
		return user_head_pic_url;
	}

	public void setUser_head_pic_url(String user_head_pic_url) {
		this.user_head_pic_url = user_head_pic_url;
	}

	public Drawable getHeadBitmap() {
		return headBitmap;
	}

	public void setHeadBitmap(Drawable headBitmap) {
		this.headBitmap = headBitmap;
	}

	public boolean isIs_myself() {
		return is_myself;
	}

	public void setIs_myself(boolean is_myself) {
		this.is_myself = is_myself;
	}

	public boolean isIs_friend() {
		return is_friend;
	}

	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}

}
