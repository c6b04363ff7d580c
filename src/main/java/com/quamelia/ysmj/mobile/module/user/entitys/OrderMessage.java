package com.quamelia.ysmj.mobile.module.user.entitys;

import java.util.HashMap;

/**
 * 推送的支付订单消息: 通知内容和支付宝订单字段
 */
public class OrderMessage {
	private String title;
	private String content;
	private String action;
	private String forward;
	private String subject;
	private String body;
	private String total_fee;
	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String notify_url;
	private String sign;
	private String sign_type;

	/**
	 * 本地通知的自定义内容: 点击通知时用来发起支付
	 */
	public HashMap<String, Object> getMap(String action, String forward) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", action);
		map.put("forward", forward);
		map.put("subject", subject);
		map.put("body", body);
		map.put("total_fee", total_fee);
		map.put("partner", partner);
		map.put("seller_id", seller_id);
		map.put("out_trade_no", out_trade_no);
		map.put("notify_url", notify_url);
		map.put("sign", sign);
		map.put("sign_type", sign_type);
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}
}
