/*
 * Points history with a running total from the server.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.user.entitys.PosintsDetail;
import java.util.List;

/**
 * 积分明细
 */
public class PointsDetailResponse extends BaseResponse {
	private static final long serialVersionUID = -3101727527882908677L;

	/**
	 * Taken from the server as is; nothing here recomputes it from the list entries, so the two
	 * can differ.
	 */
	private int total_points;// 积分总数
	private List<PosintsDetail> list;


	public int getTotal_points() {
		return total_points;
	}

	public void setTotal_points(int total_points) {
		this.total_points = total_points;
	}

	public List<PosintsDetail> getList() {
		return list;
	}

	public void setList(List<PosintsDetail> list) {
		this.list = list;
	}
}
