/*
 * Response for the appointment list. Each Order is filled from one JSON object, and the list stays
 * null if the server omits it.
 */
package com.quamelia.ysmj.mobile.module.apponintment.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Order;
import java.util.List;

/**
 * 预约订单列表
 */
public class GetOrderListResponse extends BaseResponse {
	private static final long serialVersionUID = 3120064639642359190L;

	private List<Order> list;


	public List<Order> getList() {
		return list;
	}

	public void setList(List<Order> list) {
		this.list = list;
	}
}
