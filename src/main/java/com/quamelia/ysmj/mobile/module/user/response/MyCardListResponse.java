/*
 * Response for the user's membership cards, as a list of Card that is null when the key is
 * missing.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.user.entitys.Card;
import java.util.List;

/**
 * 我的会员卡
 */
public class MyCardListResponse extends BaseResponse {
	private static final long serialVersionUID = -1295574776892591065L;

	private List<Card> list;


	public List<Card> getList() {
		return list;
	}

	public void setList(List<Card> list) {
		this.list = list;
	}
}
