/*
 * A pushed payment order. It has the Alipay order fields inherited from BuildOrderResponse plus
 * the notification text. getMap packs them into a map to attach to a local notification, so a tap
 * can start payment.
 */
package com.quamelia.ysmj.mobile.module.user.entitys;

import com.quamelia.ysmj.mobile.module.user.response.BuildOrderResponse;

import java.util.HashMap;

/**
 * 推送的支付订单消息: 通知内容和支付宝订单字段
 */
public class OrderMessage extends BuildOrderResponse {
	private static final long serialVersionUID = -4526731284560283345L;

	private String title;
	private String content;
	private String action;
	private String forward;

	/**
	 * 本地通知的自定义内容: 点击通知时用来发起支付
	 */
	public HashMap<String, Object> getMap(String action, String forward) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", action);
		map.put("forward", forward);
		map.put("subject", getSubject());
		map.put("body", getBody());
		map.put("total_fee", getTotal_fee());
		map.put("partner", getPartner());
		map.put("seller_id", getSeller_id());
		map.put("out_trade_no", getOut_trade_no());
		map.put("notify_url", getNotify_url());
		map.put("sign", getSign());
		map.put("sign_type", getSign_type());
		return map;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}
}
