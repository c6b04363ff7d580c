/*
 * Response listing addresses used before. Its list has the element type that AddressAdapter
 * displays, and it is null when the key is absent.
 */
package com.quamelia.ysmj.mobile.module.apponintment.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Address;
import java.util.List;

/**
 * 用过的上门地址
 */
public class GetOrderAddressResponse extends BaseResponse {
	private static final long serialVersionUID = -2710643736215022197L;

	private List<Address> list;


	public List<Address> getList() {
		return list;
	}

	public void setList(List<Address> list) {
		this.list = list;
	}
}
