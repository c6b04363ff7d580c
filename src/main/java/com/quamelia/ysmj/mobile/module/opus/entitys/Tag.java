/*
 * A work tag. tag_id is a string id, the form BaseFilter.work_tags sends back, and tag_name is the
 * text shown to the user.
 */
package com.quamelia.ysmj.mobile.module.opus.entitys;

import java.io.Serializable;

/**
 * 作品标签
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = -3720958657989204912L;

	private String tag_id;
	private String tag_name;


	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
