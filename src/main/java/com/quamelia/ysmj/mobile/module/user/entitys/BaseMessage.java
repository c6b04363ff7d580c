/*
 * Custom payload of a push message, only the forward key, read to pick where a tap leads.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import java.io.Serializable;

/**
 * 推送消息的自定义内容
 */
public class BaseMessage implements Serializable {
	private static final long serialVersionUID = 3977152430548447983L;

	private String forward;// 消息去向


	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}
}
