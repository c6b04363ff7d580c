/*
 * Server answer to a head picture update: the BaseResponse status fields plus head_pic_url, the
 * new picture address for the caller to store or show.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;

import java.io.Serializable;

public class UpdateHeadPicResponse extends BaseResponse implements
		Serializable {

	private static final long serialVersionUID = -5819380827487109789L;

	private String head_pic_url;

	public String getHead_pic_url() {
		return head_pic_url;
	}

	public void setHead_pic_url(String head_pic_url) {
		this.head_pic_url = head_pic_url;
	}

}
