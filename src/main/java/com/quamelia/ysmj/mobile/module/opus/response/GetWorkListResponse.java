/*
 * One page of works with a flag telling whether more pages follow.
 */
package com.quamelia.ysmj.mobile.module.opus.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import java.util.List;

/**
 * 作品列表
 */
public class GetWorkListResponse extends BaseResponse {
	private static final long serialVersionUID = 3102228744887297882L;

	private List<Work> list;
	/**
	 * false when the key is missing; fastjson maps it through isIs_last_page and setIs_last_page.
	 */
	private boolean is_last_page;// 是否最后一页


	public List<Work> getList() {
		return list;
	}

	public void setList(List<Work> list) {
		this.list = list;
	}

	public boolean isIs_last_page() {
		return is_last_page;
	}

	public void setIs_last_page(boolean is_last_page) {
		this.is_last_page = is_last_page;
	}
}
