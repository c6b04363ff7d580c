/*
 * Filter sent with work list requests. Unlike the other entities it is not Serializable, so it
 * cannot be put in an Intent as a Serializable extra.
 */
package com.quamelia.ysmj.mobile.module.main.entity;

import java.util.List;

/**
 * 作品列表的筛选条件
 */
public class BaseFilter {
	private String work_type;// 作品类型
	/**
	 * Ids are strings, the same type as Tag.tag_id.
	 */
	private List<String> work_tags;// 标签id


	public String getWork_type() {
		return work_type;
	}

	public void setWork_type(String work_type) {
		this.work_type = work_type;
	}

	public List<String> getWork_tags() {
		return work_tags;
	}

	public void setWork_tags(List<String> work_tags) {
		this.work_tags = work_tags;
	}
}
