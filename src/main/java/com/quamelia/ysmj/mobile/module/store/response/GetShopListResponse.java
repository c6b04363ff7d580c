/*
 * Response for the shop list; each entry is a Store, and the list is null when the key is missing.
 */
package com.quamelia.ysmj.mobile.module.store.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import java.util.List;

/**
 * 店面列表
 */
public class GetShopListResponse extends BaseResponse {
	private static final long serialVersionUID = -3470532647126757975L;

	private List<Store> list;


	public List<Store> getList() {
		return list;
	}

	public void setList(List<Store> list) {
		this.list = list;
	}
}
