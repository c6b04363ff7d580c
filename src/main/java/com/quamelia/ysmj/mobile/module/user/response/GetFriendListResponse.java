/*
 * Response for the friend list; each Friend carries an id, name and avatar address, and the list
 * stays null if omitted.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.user.entitys.Friend;
import java.util.List;

/**
 * 好友列表
 */
public class GetFriendListResponse extends BaseResponse {
	private static final long serialVersionUID = 2058331227076944944L;

	private List<Friend> list;


	public List<Friend> getList() {
		return list;
	}

	public void setList(List<Friend> list) {
		this.list = list;
	}
}
