/*
 * Response for the spending history list; each ConsumeDetail is one entry, and the list is null
 * when the key is absent.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.user.entitys.ConsumeDetail;
import java.util.List;

/**
 * 消费明细
 */
public class ConsumeDetailResponse extends BaseResponse {
	private static final long serialVersionUID = -29024395561433171L;

	private List<ConsumeDetail> list;


	public List<ConsumeDetail> getList() {
		return list;
	}

	public void setList(List<ConsumeDetail> list) {
		this.list = list;
	}
}
