/*
 * One featured service of a shop, only its name, as listed in
 * GetShopDetailResponse.shop_feature_projects.
 */
package com.quamelia.ysmj.mobile.module.store.entitys;

import java.io.Serializable;

/**
 * 店面特色项目
 */
public class Project implements Serializable {
	private static final long serialVersionUID = -172237242060633201L;

	private String project_name;


	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
}
